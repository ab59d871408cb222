// Stand-in for the ad SDK's web-ad view: a WebView, hidden until it has content, with JavaScript on, WebViewHandler as
// its "garrevo" bridge and a UI-thread handler; it reports the ad loaded once its content has started loading.
package me.garrevo.cheshmakplussdk.advertise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;

public abstract class BaseAdWebView extends WebView {
    protected final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final Object callback;
    private final AdEventListener adListener;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BaseAdWebView(Context context, AttributeSet attrs, int defStyle, Object callback, AdEventListener adListener,
                         AdSettings settings, boolean isBanner) {
        super(context, attrs, defStyle);
        this.callback = callback;
        this.adListener = adListener;
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new WebViewHandler(context, this, callback, adListener, settings, isBanner), "garrevo");
        int[] size = getSize();
        setLayoutParams(new ViewGroup.LayoutParams(size[0], size[1]));
        setVisibility(GONE);
    }

    /**
     * Width and height for the view's layout params.
     */
    public abstract int[] getSize();

    void onAdContentLoaded() {
        if (callback instanceof InterstitialCallback) {
            ((InterstitialCallback) callback).onAdLoaded();
        }
        if (adListener != null) {
            adListener.onAdLoaded("chsh", null);
        }
    }
}
