// Stand-in for the ad SDK's rewarded-video callback.
package me.garrevo.cheshmakplussdk.advertise;

public interface RewardedCallback {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailedToLoad();

    void onRewardedVideoAdOpened();

    void onRewarded();

    void onRewardedVideoAdClosed();
}
