// Stand-in for the ad SDK's analytics log categories.
package me.garrevo.cheshmakplussdk.core.log;

public enum LogCategory {
    ADS
}
