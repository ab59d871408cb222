/*
 * Acts as the JavaScript bridge for an ad WebView: each @JavascriptInterface method can be called
 * from the page's script. Page events become native effects: actions go to ActionHandler, and
 * clicks and load results go to the AdEventListener under the network name "chsh". Load notices
 * also go to an InterstitialCallback or to a GarrevoBannerAd's banner callback, close goes to
 * AdSettings, and custom events go to EventTracker, tagged as banner or interstitial. The other
 * methods answer device and SDK queries for the page.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import me.garrevo.cheshmakplussdk.core.SdkVersion;
import me.garrevo.cheshmakplussdk.core.action.ActionHandler;
import me.garrevo.cheshmakplussdk.core.log.LogUtils;
import me.garrevo.cheshmakplussdk.core.network.ParallelLoader;
import me.garrevo.cheshmakplussdk.core.utils.TelephonyUtils;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are set only by the constructors. With the shorter constructors, closeListener and
 * isBanner stay null, so close does nothing and sendEvent tags events as "in".
 */
public class WebViewHandler implements AdInterface {
    /**
     * Typed as Object and checked with instanceof in onAdLoaded, so it can be an interstitial
     * callback or a banner ad.
     */
    private Object callback;
    private AdEventListener internalCallback;
    Boolean isBanner;
    Context context;
    AdSettings closeListener;

    public WebViewHandler(Context context, Activity activity) {
        this.context = context;
    }

    public WebViewHandler(Context context, View webView, Object callback, AdEventListener internalCallback) {
        this.context = context;
        this.callback = callback;
        this.internalCallback = internalCallback;
    }

    public WebViewHandler(Context context, View webView, Object callback, AdEventListener internalCallback, AdSettings closeListener, Boolean isBanner) {
        this.context = context;
        this.callback = callback;
        this.internalCallback = internalCallback;
        this.closeListener = closeListener;
        this.isBanner = isBanner;
    }

    /**
     * Parses the page's JSON and hands it to ActionHandler, whose constructor does the work.
     * Malformed JSON is printed and dropped.
     */
    @JavascriptInterface
    @Override
    public void action(String dataRaw) {
        JSONObject data;
        try {
            data = new JSONObject(dataRaw);
            new ActionHandler(data, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    @Override
    public void alert(final String raw) {
        // The bridge is called on a background thread; the dialog is made and shown on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    alert(raw);
                }
            });
            return;
        }
        // Builds a title-less dialog whose padded layout centres a scrollable text view, so long
        // messages can scroll.
        Dialog dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView, which is why it comes
        // first.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        relativeLayout.setPadding(30, 30, 30, 30);

        ScrollView scrollView = new ScrollView(context);
        final TextView textView = new TextView(context);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        textView.setLayoutParams(params);
        scrollView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        textView.setText(raw);
        scrollView.addView(textView);
        relativeLayout.addView(scrollView);
        dialog.setContentView(relativeLayout);
        dialog.show();

    }

    @JavascriptInterface
    @Override
    public void clicked(String dataRaw) {
        // Without a listener the JSON is not parsed at all. A malformed payload is printed and the
        // click is not reported.
        if (internalCallback != null) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(dataRaw);
                internalCallback.onAdClicked("chsh", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    @Override
    public void close() {
        // Any exception thrown by the close listener is logged instead of propagating back into
        // the bridge call.
        try {
            if (closeListener != null) {
                closeListener.onAdClosed();
            }
        } catch (Exception e) {
            LogUtils.debug("WebViewHandler", "close: ", e);
        }

    }

    @JavascriptInterface
    @Override
    public String getCarrierName() {
        return TelephonyUtils.getCarrierName(context);
    }

    @JavascriptInterface
    @Override
    public int getGarrevoPlusVersion() {
        // Returns a constant, unlike getGarrevoVersion, which reads SdkVersion.
        return 84;
    }

    @JavascriptInterface
    @Override
    public int getGarrevoVersion() {
        return SdkVersion.getVersion();
    }

    @JavascriptInterface
    @Override
    public boolean isLandscape() {
        // Reads the application context's current configuration; portrait or an undefined
        // orientation both give false.
        int orientation = context.getApplicationContext().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }

    @JavascriptInterface
    @Override
    public boolean isPackageInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that is what maps to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    @JavascriptInterface
    @Override
    public void loadInParallel(String dataRaw) {
        JSONArray urls;
        // A null payload is ignored and malformed JSON is printed; otherwise the URL array goes to
        // ParallelLoader.
        if (dataRaw != null) {
            try {
                urls = new JSONArray(dataRaw);

                ParallelLoader loader = new ParallelLoader(urls);
                loader.load();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @JavascriptInterface
    @Override
    public void onAdFailedToLoad() {
        LogUtils.debug("aaaaa", "onAdFailedToLoad");
        // Reports the page's load failure to the listener as a "chsh" failure.
        if (internalCallback != null) {
            internalCallback.onAdFailed("chsh", "webView onAdFailedToLoad");
        }

    }

    @JavascriptInterface
    @Override
    public void onAdLoaded(String dataRaw) {
        try {
            LogUtils.debug("WebViewHandler", "ON ad loaded");
            if (callback != null) {
                LogUtils.debug("WebViewHandler", "callback is not null");
                // Both instanceof checks run independently, and the banner path notifies only when
                // the banner exposes a callback.
                if (callback instanceof InterstitialCallback) {
                    ((InterstitialCallback) callback).onAdLoaded();
                }
                if (callback instanceof GarrevoBannerAd) {
                    LogUtils.debug("WebViewHandler", "callback instance of banner");
                    if (((GarrevoBannerAd) callback).getBannerCallback() != null) {
                        LogUtils.debug("WebViewHandler", "callback is not null");
                        ((GarrevoBannerAd) callback).getBannerCallback().onAdLoaded();
                    }
                }
            }

            // The listener is notified after the caller's callbacks; malformed dataRaw skips only
            // this notification.
            if (internalCallback != null) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(dataRaw);
                    internalCallback.onAdLoaded("chsh", jsonObject);
                    LogUtils.debug("WebViewHandler", "internal callback called");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Catches any exception from the callbacks above and logs it, so it does not escape
            // the bridge method.
            LogUtils.debug("WebViewHandler", "exception in on Ad loaded", e);
        }

    }

    @JavascriptInterface
    @Override
    public void sendEvent(String eventName, String jsonPropertiesRaw) {
        // Events with null properties are dropped. isBanner set to true tags the event "bn"; false
        // or null tags it "in".
        if (jsonPropertiesRaw != null) {
            try {
                JSONObject jsonProp = new JSONObject(jsonPropertiesRaw);
                EventTracker.getInstance().trackEventWithData(eventName, "chsh", Boolean.TRUE.equals(isBanner) ? "bn" : "in", jsonProp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
