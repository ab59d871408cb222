// Stand-in for Google Mobile Ads' RewardedVideoAd (an ad service, not rebuilt): a load reports loaded, a show reports opened, watched, rewarded, then closed.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    // setRewardedVideoAdListener
    public void X(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    // loadAd
    public void W(String adUnitId, AdRequest request) {
        // Loads for any unit id and never fails, unlike Google's.
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) listener.onRewardedVideoAdLoaded();
        });
    }

    // isLoaded
    public boolean V() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewardedVideoCompleted();
            listener.onRewarded(new RewardItem() {});
            listener.onRewardedVideoAdClosed();
        });
    }
}
