// Stand-in for Google Mobile Ads' MobileAds (an ad service, not rebuilt): nothing to start; rewarded ads are plain stand-ins.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
    // getRewardedVideoAdInstance
    public static RewardedVideoAd a(Context context) {
        // A new instance on each call, unlike Google's, which returns one shared instance.
        return new RewardedVideoAd();
    }

    // initialize
    public static void b(Context context, String appId) {}
}
