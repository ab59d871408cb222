// Stand-in for the ad SDK's own web-ad network ("chsh"): an InterstitialWebView filled from the ad registry, shown over
// the activity until the page asks to close.
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.view.ViewGroup;

import me.garrevo.cheshmakplussdk.core.GarrevoConfig;

class ChartboostSharedAdapter {
    boolean loaded;
    private InterstitialWebView webView;
    private AdEventListener listener;

    void loadInterstitial(Activity activity, final InterstitialCallback callback, AdEventListener listener) {
        this.listener = listener;
        webView = new InterstitialWebView(activity, callback, listener, () -> webView.post(() -> {
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            if (callback != null) {
                callback.onAdClosed();
            }
        }));
    }

    boolean isInterstitialLoaded(Activity activity, InterstitialCallback callback) {
        return loaded;
    }

    void showInterstitial(Activity activity, InterstitialCallback callback) {
        if (loaded && webView.getParent() == null) {
            activity.addContentView(webView, webView.getLayoutParams());
            if (callback != null) {
                callback.onAdOpened();
            }
            GarrevoConfig config = GarrevoConfig.getInstance(activity);
            config.setInterstitialShowCount(config.getInterstitialShowCount() + 1);
            if (listener != null) {
                listener.onAdShown("chsh");
            }
        }
    }
}
