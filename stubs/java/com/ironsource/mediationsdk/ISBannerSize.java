// Stand-in for IronSource's ISBannerSize (an ad service, not rebuilt): the banner sizes the code names.
package com.ironsource.mediationsdk;

public final class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize(), LARGE = new ISBannerSize(),
            RECTANGLE = new ISBannerSize(), SMART = new ISBannerSize();
}
