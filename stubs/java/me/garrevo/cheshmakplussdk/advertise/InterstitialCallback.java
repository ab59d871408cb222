// Stand-in for the ad SDK's ad callback (interstitials, and banners' and native banners' events too): every event has
// an empty default, so callers override only what they need.
package me.garrevo.cheshmakplussdk.advertise;

public interface InterstitialCallback {
    default void onAdLoaded() {}

    default void onAdFailedToLoad() {}

    default void onAdOpened() {}

    default void onAdClosed() {}
}
