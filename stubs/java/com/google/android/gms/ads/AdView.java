// Stand-in for Google Mobile Ads' AdView (an ad service, not rebuilt): a load reports loaded on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    // Size and unit id only matter to the ad server.
    public void setAdSize(AdSize size) {}

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    // loadAd
    public void b(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Never fails here, unlike Google's AdView.
            if (listener != null) listener.onAdLoaded();
        });
    }

    // destroy, pause, resume: nothing to do here.
    public void a() {}

    public void c() {}

    public void d() {}
}
