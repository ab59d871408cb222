// Stand-in for IronSource (an ad service, not rebuilt): a load reports ready, a show reports opened then closed;
// rewarded videos become available once init ran and whenever a listener is set after that.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * Static flags stand in for the SDK: init marks it started and posts rewarded availability, each
 * load posts ready, and each show posts the whole opened-to-closed callback sequence on the main
 * looper. No network is contacted, loads and shows never fail, and app key, ad units, consent and
 * metadata are ignored, unlike IronSource, which fetches ads from its servers.
 */
public final class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, BANNER }

    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedListener;
    private static boolean interstitialReady, started, rewardedAvailable;

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void offerRewarded() {
        rewardedAvailable = true;
        post(() -> {
            if (rewardedListener != null) rewardedListener.onRewardedVideoAvailabilityChanged(true);
        });
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        started = true;
        offerRewarded();
    }

    // No advertising id here.
    public static String getAdvertiserId(Context context) {
        return "";
    }

    public static void setUserId(String userId) {}

    public static void setMetaData(String key, String value) {}

    public static void setConsent(boolean consent) {}

    public static void shouldTrackNetworkState(Context context, boolean track) {}

    public static void onResume(Activity activity) {}

    public static void onPause(Activity activity) {}

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        post(() -> {
            interstitialReady = true;
            if (interstitialListener != null) interstitialListener.onInterstitialAdReady();
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        if (!interstitialReady) return;
        interstitialReady = false;
        post(() -> {
            InterstitialListener l = interstitialListener;
            if (l == null) return;
            l.onInterstitialAdOpened();
            l.onInterstitialAdShowSucceeded();
            l.onInterstitialAdClosed();
        });
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedListener = listener;
        if (started) offerRewarded();
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedAvailable;
    }

    public static void showRewardedVideo() {
        if (!rewardedAvailable) return;
        rewardedAvailable = false;
        post(() -> {
            RewardedVideoListener l = rewardedListener;
            if (l == null) return;
            l.onRewardedVideoAdOpened();
            l.onRewardedVideoAdStarted();
            l.onRewardedVideoAdEnded();
            l.onRewardedVideoAdRewarded(new Placement());
            l.onRewardedVideoAdClosed();
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        post(() -> {
            if (banner.listener != null) banner.listener.onBannerAdLoaded();
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {}
}
