// Stand-in for Google Mobile Ads' NativeAd (an ad service, not rebuilt): only its Image type is used.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        // getDrawable
        public abstract Drawable a();
    }
}
