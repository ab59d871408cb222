/*
 * Shows a full-screen ad inside a WebView. On construction it asks AdRegistry for an ad under the
 * unit id from AdIdProvider and passes itself as the response listener. A response string is
 * handled on the UI thread through uiHandler: the JSON is parsed, and an optional "config" object
 * sets up caching, the page client, the background and scrolling. Then inline HTML, a URL, or both
 * are loaded. Success calls onAdContentLoaded and makes the view visible. A parse error, or a
 * response with neither content, goes to adListener.onAdFailed.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import me.garrevo.cheshmakplussdk.core.log.LogUtils;

public class InterstitialWebView extends BaseAdWebView implements SharedPreferences.OnSharedPreferenceChangeListener, AdResponseListener {
    private String logTag = "Vexor Ad";
    /**
     * Kept here as well as passed to the base constructor; adListener is null-checked before every
     * failure report.
     */
    private InterstitialCallback callback;
    private AdEventListener adListener;
    /**
     * The constructor's Activity, handed to GarrevoWebViewClient when caching stays enabled.
     */
    private Activity activity;

    public InterstitialWebView(Activity context, InterstitialCallback callback, AdEventListener adListener, AdSettings settings) {
        super(context, null, 0, callback, adListener, settings, false);
        this.callback = callback;
        this.adListener = adListener;
        activity = context;
        // The request is sent only after all three fields are assigned, so any response callback
        // finds them set.
        registerAdListener();
    }


    /**
     * Reads keys with fallbacks: "ce" defaults to true (cache on), "sbe" to false (scrolling
     * blocked). Example: {"ce":false} clears the cache, installs the logging-only client, leaves
     * colour, over-scroll and scroll-bar style untouched, and hides the scroll bars.
     */
    private void setWebViewConfig(JSONObject config) {
        int backgroundColor = config.optInt("bgc", 0);
        final int overScrollMode = config.optInt("osm", 0);
        int scrollBarStyle = config.optInt("sbs", 0);
        boolean scrollBarsEnabled = config.optBoolean("sbe", false);

        WebViewClient webViewClient;
        // When "ce" is false, the cache and history are cleared and caching is turned off before
        // any content loads. The plain client logs only. Otherwise GarrevoWebViewClient handles
        // navigation.
        if (!config.optBoolean("ce", true)) {
            clearCache(true);
            clearHistory();
            getSettings().setAppCacheEnabled(false);
            getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

            webViewClient = new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    LogUtils.debug(logTag, "interstitial onPageLoadFinished");
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    LogUtils.debug(logTag, "interstitial onPageLoadStarted");
                }
            };

        } else {
            clearCache(false);
            getSettings().setAppCacheEnabled(true);
            getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

            webViewClient = new GarrevoWebViewClient(activity) {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    LogUtils.debug(logTag, "interstitial onPageLoadFinished");
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    LogUtils.debug(logTag, "interstitial onPageLoadStarted");
                }
            };
        }

        setWebViewClient(webViewClient);

        // Each of bgc, osm and sbs is applied only when its key is present, so the zero fallbacks
        // read above never override the view's own values.
        if (config.has("bgc")) {
            setBackgroundColor(backgroundColor);
        }

        if (config.has("osm")) {
            setOverScrollMode(overScrollMode);
        }

        if (config.has("sbs")) {
            setScrollBarStyle(scrollBarStyle);
        }

        if (scrollBarsEnabled) {
            setVerticalScrollBarEnabled(true);
            setHorizontalScrollBarEnabled(true);
        } else {
            // Consume move events so the content cannot be scrolled
            setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // All other actions return false and still reach the WebView's own handling,
                    // so taps go through while drags are swallowed.
                    return (event.getAction() == MotionEvent.ACTION_MOVE);
                }
            });

            setVerticalScrollBarEnabled(false);
            setHorizontalScrollBarEnabled(false);
        }

    }

    @Override
    public void onFailure(Exception e) {
        // The exception message is forwarded as-is and may be null.
        LogUtils.error("Adv/Banner", "onFailureResponse", e);
        if (adListener != null) {
            adListener.onAdFailed("chsh", e.getMessage());
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void registerAdListener() {
        // Unit id for this view's context, used as the key of the AdRegistry request.
        String placementIdOrAppKey = AdIdProvider.getAdUnitId(getContext());
        AdRegistry.getInstance().requestAd(placementIdOrAppKey,this);
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    @Override
    public void onResponse(final String response) {
        // A null response is dropped without any failure report.
        if (response != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Parsing runs inside the posted Runnable, so a JSONException from malformed
                    // text is caught below and reported as a failure.
                    try {
                        final JSONObject jo = new JSONObject(response);
                        // Config is applied before any load, so the cache mode and page client are
                        // in place when loading starts.
                        if (jo.has("config"))
                            setWebViewConfig(jo.getJSONObject("config"));

                        // The null fallback means a missing key gives null, which the checks below
                        // rely on.
                        String html = jo.optString("webviewContent", null);
                        if (html != null)
                            loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

                        final String url = jo.optString("webviewURL", null);
                        // When both keys are present, this load follows the inline HTML in the
                        // same view.
                        if (url != null)
                            loadUrl(url);

                        // Success is reported as soon as loading has been started, not when the
                        // page finishes.
                        if (html != null || url != null) {
                            onAdContentLoaded();
                            setVisibility(VISIBLE);
                        } else {
                            if (adListener != null)
                                adListener.onAdFailed("chsh", "htmlContent or url is null");
                        }
                    } catch (Exception e) {
                        LogUtils.error("Adv/Banner", "CallbackFailure", e);
                        if (adListener != null)
                            adListener.onAdFailed("chsh", e.getMessage());
                    }

                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public int[] getSize() {
        // Both dimensions fill the parent, so the ad covers its whole container.
        return new int[]{ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT};
    }
}
