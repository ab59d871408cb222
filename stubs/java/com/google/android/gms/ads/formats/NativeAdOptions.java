// Stand-in for Google Mobile Ads' NativeAdOptions (an ad service, not rebuilt): options only matter to the ad server.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    public static final class Builder {
        // build
        public NativeAdOptions a() {
            return new NativeAdOptions();
        }
    }
}
