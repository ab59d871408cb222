// Stand-in for Google Mobile Ads' AdListener (an ad service, not rebuilt): the ad events, empty by default.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {}

    public void onAdClosed() {}

    public void onAdFailedToLoad(int errorCode) {}

    public void onAdLeftApplication() {}

    public void onAdLoaded() {}

    public void onAdOpened() {}

    public void onAdImpression() {}
}
