// Stand-in for Google Mobile Ads' InterstitialAd (an ad service, not rebuilt): a load reports loaded, a show reports opened then closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private AdListener listener;
    private boolean loading, loaded;

    public InterstitialAd(Context context) {}

    // setAdUnitId: only matters to the ad server.
    public void g(String adUnitId) {}

    // setAdListener
    public void e(AdListener listener) {
        this.listener = listener;
    }

    // loadAd
    public void d(AdRequest request) {
        loading = true;
        // Never fails here, unlike Google Mobile Ads, which may call onAdFailedToLoad.
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            loaded = true;
            if (listener != null) listener.onAdLoaded();
        });
    }

    // isLoaded
    public boolean b() {
        return loaded;
    }

    // isLoading
    public boolean c() {
        return loading;
    }

    // show
    public void j() {
        if (!loaded) return;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            listener.onAdOpened();
            listener.onAdClosed();
        });
    }
}
