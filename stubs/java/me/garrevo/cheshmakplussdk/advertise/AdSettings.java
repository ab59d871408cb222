// Stand-in for the ad SDK's web-ad settings: what to do when the ad page asks to close.
package me.garrevo.cheshmakplussdk.advertise;

public interface AdSettings {
    void onAdClosed();
}
