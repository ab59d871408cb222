// Stand-in for the ad SDK's native banner: where a native ad goes (the container, the layout inflated for it), for
// which placement token, with the app's callback; one marked failed is left empty.
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.view.ViewGroup;

public class GarrevoNativeBannerAd {
    private final Activity activity;
    private final ViewGroup container;
    private final int nativeLayout;
    final String token;
    private final InterstitialCallback callback;
    boolean failed;

    public GarrevoNativeBannerAd(Activity activity, ViewGroup container, int nativeLayout, String token, InterstitialCallback callback) {
        this.activity = activity;
        this.container = container;
        this.nativeLayout = nativeLayout;
        this.token = token;
        this.callback = callback;
    }

    public Activity getActivity() {
        return activity;
    }

    public ViewGroup getNativeAdContainer() {
        return container;
    }

    public int getNativeLayout() {
        return nativeLayout;
    }

    public InterstitialCallback getNativeBannerCallback() {
        return callback;
    }

    public boolean isFailed() {
        return failed;
    }
}
