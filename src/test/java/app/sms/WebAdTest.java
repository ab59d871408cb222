/*
 * Tests the ad SDK's web interstitial and its JavaScript bridge inside a plain Robolectric
 * activity. callback and listener append every ad event to seen as a string, so each test checks
 * the exact order of events in one list. A test either lets GarrevoInterstitialAd pick the web
 * network from a config edited in place, or builds an InterstitialWebView with webAd and feeds it
 * answers through onResponse. The main looper is idled after each step, since loads, shows, closes
 * and the alert only complete there.
 */
package app.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.garrevo.cheshmakplussdk.advertise.AdEventListener;
import me.garrevo.cheshmakplussdk.advertise.GarrevoInterstitialAd;
import me.garrevo.cheshmakplussdk.advertise.GarrevoWebViewClient;
import me.garrevo.cheshmakplussdk.advertise.InterstitialCallback;
import me.garrevo.cheshmakplussdk.advertise.InterstitialWebView;
import me.garrevo.cheshmakplussdk.advertise.WebViewHandler;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;
import me.garrevo.cheshmakplussdk.eventlib.core.config.ConfigManager;

/**
 * The SDK's own web ad ("chsh"), filled from the stand-in ad registry's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAdTest {
    /**
     * Callback events are bare words, while listener events carry the network name and data. JUnit
     * makes a new instance per test, so the list starts empty each time.
     */
    private final List<String> seen = new ArrayList<>();
    private Activity activity;

    private final InterstitialCallback callback = new InterstitialCallback() {
        public void onAdLoaded() { seen.add("loaded"); }
        public void onAdOpened() { seen.add("opened"); }
        public void onAdClosed() { seen.add("closed"); }
    };

    private final AdEventListener listener = new AdEventListener() {
        public void onAdLoaded(String network, JSONObject data) { seen.add("loaded " + network); }
        public void onAdShown(String network) { seen.add("shown " + network); }
        public void onAdClicked(String network, JSONObject data) { seen.add("clicked " + network + " " + data); }
        public void onAdFailed(String network, String message) { seen.add("failed " + network + ": " + message); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A web ad view as the SDK makes it; the registry's own answer is handled and forgotten. */
    private InterstitialWebView webAd() {
        // The last argument is a close action, which also records "closed".
        InterstitialWebView view = new InterstitialWebView(activity, callback, listener, () -> seen.add("closed"));
        idle();
        // Idling lets the view handle the registry's first answer, and clearing drops its events
        // so tests see only their own.
        seen.clear();
        return view;
    }

    @Test
    public void webAdLoadsFromTheRegistryShowsAndClosesFromItsPage() throws JSONException {
        JSONObject config = ConfigManager.getInstance().getConfig();
        // Edits the shared config object in place, limiting the "in" networks to chsh; JSONArray
        // accepts the unquoted name.
        config.getJSONObject("in").put("networks", new JSONArray("[{name:chsh}]"));
        GarrevoInterstitialAd ad = new GarrevoInterstitialAd(activity, callback);
        idle();
        assertTrue(ad.isLoaded());
        ad.show();
        ViewGroup content = activity.findViewById(android.R.id.content);
        WebView web = (WebView) content.getChildAt(0);
        ShadowWebView page = shadowOf(web);
        // The shown page's data must equal webviewContent from the config's web section.
        assertEquals(config.getJSONObject("web").getString("webviewContent"), page.getLastLoadDataWithBaseURL().data);
        assertTrue(page.getWebViewClient() instanceof GarrevoWebViewClient);
        assertEquals(View.VISIBLE, web.getVisibility());

        ((WebViewHandler) page.getJavascriptInterface("garrevo")).close();
        idle();
        assertEquals(Arrays.asList("loaded", "opened", "closed"), seen);
        // After closing, the web view is detached from the content view.
        assertNull(web.getParent());

        // with at most 3 shows per 30 s window, a fourth show inside the window is skipped
        config.getJSONObject("in").put("interval", 30000).put("limit", 3);
        // Together with the first show, this makes four attempts. Shows 2 and 3 open, and show 4
        // is skipped inside the window, so nothing is attached and no close is sent.
        for (int show = 2; show <= 4; show++) {
            // Each show is followed by a reload, which is waited for before the next attempt.
            AppRun.waitFor(ad::isLoaded);
            ad.show();
            if (content.getChildCount() > 0) {
                ((WebViewHandler) shadowOf((WebView) content.getChildAt(0)).getJavascriptInterface("garrevo")).close();
            }
            idle();
        }
        assertEquals(3, Collections.frequency(seen, "opened"));
    }

    @Test
    public void registryAnswersAreAppliedOrReportedAsFailures() {
        InterstitialWebView view = webAd();
        // The test expects this answer to load the given URL and replace the SDK's web client. It
        // also expects the cache to be cleared, the background set to blue and the vertical
        // scrollbar turned on.
        view.onResponse("{config:{ce:false,bgc:" + Color.BLUE + ",sbe:true},webviewURL:'https://ad.example/a'}");
        idle();
        ShadowWebView page = shadowOf(view);
        assertEquals("https://ad.example/a", page.getLastLoadedUrl());
        assertFalse(page.getWebViewClient() instanceof GarrevoWebViewClient);
        assertTrue(page.wasClearCacheCalled());
        assertEquals(Color.BLUE, page.getBackgroundColor());
        assertTrue(view.isVerticalScrollBarEnabled());
        // A successful answer reports a load to both the callback and the listener.
        assertEquals(Arrays.asList("loaded", "loaded chsh"), seen);

        seen.clear();
        // An answer with neither content nor URL fails with a fixed message. Unparseable text
        // fails with the JSON parser's message, which names JSONObject.
        view.onResponse("{config:{}}");
        view.onResponse("not json");
        idle();
        assertEquals(2, seen.size());
        assertEquals("failed chsh: htmlContent or url is null", seen.get(0));
        assertTrue(seen.get(1), seen.get(1).startsWith("failed chsh: ") && seen.get(1).contains("JSONObject"));
    }

    @Test
    public void pageBridgeCallsReachTheirListeners() throws Exception {
        WebViewHandler bridge = (WebViewHandler) shadowOf(webAd()).getJavascriptInterface("garrevo");
        bridge.clicked("{x:1}");
        bridge.onAdLoaded("{}");
        bridge.onAdFailedToLoad();
        bridge.close();
        // Bridge calls report in call order. clicked passes its argument through the parser, so
        // {x:1} is reported as {"x":1}.
        assertEquals(Arrays.asList("clicked chsh {\"x\":1}", "loaded", "loaded chsh", "failed chsh: webView onAdFailedToLoad", "closed"), seen);

        assertTrue(bridge.isPackageInstalled(activity.getPackageName()));
        assertFalse(bridge.isPackageInstalled("no.such.app"));
        assertFalse(bridge.isLandscape());
        // Adds the land qualifier, and the same bridge now reports landscape.
        RuntimeEnvironment.setQualifiers("+land");
        assertTrue(bridge.isLandscape());

        // Cleared so the event sent next is at index 0.
        EventTracker.getInstance().events.clear();
        bridge.sendEvent("tap", "{a:1}");
        JSONObject event = EventTracker.getInstance().events.get(0);
        // The bridge from webAd tags its event with type "in" and network chsh, and keeps the
        // parsed data.
        assertEquals("tap chsh in 1", event.getString("event") + " " + event.getString("network") + " "
                + event.getString("type") + " " + event.getJSONObject("data").getInt("a"));
        // a handler made without the banner flag sends as an interstitial
        new WebViewHandler(activity, activity).sendEvent("tap", "{a:1}");
        assertEquals("in", EventTracker.getInstance().events.get(1).getString("type"));

        // the page calls the bridge on a background thread
        Thread page = new Thread(() -> bridge.alert("Hello"));
        page.start();
        page.join();
        idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert != null && alert.isShowing());
    }
}
