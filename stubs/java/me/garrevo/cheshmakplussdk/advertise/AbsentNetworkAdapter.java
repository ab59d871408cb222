// Stand-in for the ad SDK's adapters to networks whose SDKs this app doesn't bundle (Unity, Chartboost, AppLovin,
// Vungle). The ad classes reach one only when its network's SDK class is present; it then reports the load failed,
// so the chain moves on, and has nothing to show.
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;

class AbsentNetworkAdapter {
    private final String network;

    AbsentNetworkAdapter(String network) {
        this.network = network;
    }

    private void fail(AdEventListener listener) {
        if (listener != null) {
            listener.onAdFailed(network, "adapter not in this build");
        }
    }

    void loadInterstitial(Activity activity, InterstitialCallback callback, AdEventListener listener) {
        fail(listener);
    }

    boolean isInterstitialLoaded(Activity activity, InterstitialCallback callback) {
        return false;
    }

    void showInterstitial(Activity activity, InterstitialCallback callback) {}

    void loadRewardedVideo(Activity activity, RewardedCallback callback, AdEventListener listener) {
        fail(listener);
    }

    boolean isRewardedVideoLoaded(Activity activity, RewardedCallback callback) {
        return false;
    }

    void showRewardedVideo(Activity activity, RewardedCallback callback) {}
}
