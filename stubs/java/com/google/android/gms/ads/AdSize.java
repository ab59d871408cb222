// Stand-in for Google Mobile Ads' AdSize (an ad service, not rebuilt): the sizes under the names the code uses.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize a = new AdSize(), b = new AdSize(), c = new AdSize(),
            d = new AdSize(), e = new AdSize(), g = new AdSize();
}
