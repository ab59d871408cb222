// Stand-in for the ad SDK's refresh hook: an ad that restarts its load when the SDK's config arrives.
package me.garrevo.cheshmakplussdk.core;

public interface RefreshCallback {
    void onRefresh();
}
