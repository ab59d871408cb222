// Stand-in for Google Mobile Ads' UnifiedNativeAd (an ad service, not rebuilt): an ad with a headline and no other assets.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

public class UnifiedNativeAd {
    // getAdvertiser, getBody, getCallToAction
    public String a() {
        return null;
    }

    public String b() {
        return null;
    }

    public String c() {
        return null;
    }

    // getHeadline
    public String d() {
        // Every ad here has the same fixed headline.
        return "Ad";
    }

    // getIcon, getImages
    public NativeAd.Image e() {
        return null;
    }

    public List<NativeAd.Image> f() {
        return Collections.emptyList();
    }

    // getPrice, getStarRating, getStore
    public String g() {
        return null;
    }

    public Double h() {
        return null;
    }

    public String i() {
        return null;
    }

    // getVideoController
    public VideoController j() {
        return new VideoController();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
