// Stand-in for Google Mobile Ads' AdLoader (an ad service, not rebuilt): a load reports a native ad (headline only) and loaded on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class AdLoader {
    private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
    private AdListener listener;

    // loadAd
    public void a(AdRequest request) {
        // Always reports a loaded ad, unlike Google Mobile Ads, whose loads can fail.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (nativeListener != null) nativeListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd());
            if (listener != null) listener.onAdLoaded();
        });
    }

    public static final class Builder {
        private final AdLoader loader = new AdLoader();

        public Builder(Context context, String adUnitId) {}

        // forUnifiedNativeAd
        public void e(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            loader.nativeListener = listener;
        }

        // withAdListener
        public void f(AdListener listener) {
            loader.listener = listener;
        }

        // withNativeAdOptions: only matters to the ad server.
        public void g(NativeAdOptions options) {}

        // build
        public AdLoader a() {
            return loader;
        }
    }
}
