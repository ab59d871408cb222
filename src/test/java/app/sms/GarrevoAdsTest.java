/*
 * Exercises the ad SDK's interstitial, rewarded, banner and native ads under Robolectric,
 * recording the SDK's callbacks in the shared list seen and reading the SDK's tracked events to
 * get the failure reported for each network. Each test edits a placement section of the config
 * held by ConfigManager (in for the interstitial, rw for the rewarded ad), creates ads, and then
 * advances the main looper so the SDK's posted loads, timeouts and delayed listeners run. Because
 * seen and the event list are shared, the order of constructions, idles and clears decides what
 * each assertion sees; setUp clears only the events.
 */
package app.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.garrevo.cheshmakplussdk.advertise.GarrevoBannerAd;
import me.garrevo.cheshmakplussdk.advertise.GarrevoInterstitialAd;
import me.garrevo.cheshmakplussdk.advertise.GarrevoNativeBannerAd;
import me.garrevo.cheshmakplussdk.advertise.GarrevoRewardedAd;
import me.garrevo.cheshmakplussdk.advertise.InterstitialCallback;
import me.garrevo.cheshmakplussdk.advertise.RewardedCallback;
import me.garrevo.cheshmakplussdk.core.RefreshAds;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;
import me.garrevo.cheshmakplussdk.eventlib.core.config.ConfigManager;

/**
 * The SDK started by the app's Application; the stand-in server's config is changed where a rule needs other networks.
 */
@RunWith(RobolectricTestRunner.class)
public class GarrevoAdsTest {
    /**
     * Both callbacks write here, so interstitial and rewarded events end up in one ordered list.
     */
    private final List<String> seen = new ArrayList<>();
    private Activity activity;

    /**
     * Records the interstitial lifecycle; the same callback is also given to the banners and the
     * native ad.
     */
    private final InterstitialCallback callback = new InterstitialCallback() {
        public void onAdLoaded() { seen.add("loaded"); }
        public void onAdFailedToLoad() { seen.add("failed"); }
        public void onAdOpened() { seen.add("opened"); }
        public void onAdClosed() { seen.add("closed"); }
    };

    private final RewardedCallback rewarded = new RewardedCallback() {
        public void onRewardedVideoAdLoaded() { seen.add("loaded"); }
        public void onRewardedVideoAdFailedToLoad() { seen.add("failed"); }
        public void onRewardedVideoAdOpened() { seen.add("opened"); }
        public void onRewarded() { seen.add("rewarded"); }
        public void onRewardedVideoAdClosed() { seen.add("closed"); }
    };

    @Before
    public void setUp() {
        // A bare Activity is enough to host the ads.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Events left from earlier work would otherwise show up in failures().
        EventTracker.getInstance().events.clear();
    }

    /**
     * Replaces the networks array of one placement or, given null, removes it; the JSON strings
     * use unquoted names, which org.json accepts.
     */
    private static void networks(String placement, String networks) throws JSONException {
        JSONObject part = ConfigManager.getInstance().getConfig().getJSONObject(placement);
        if (networks == null) part.remove("networks");
        else part.put("networks", new JSONArray(networks));
    }

    /** The failures the SDK reported for each network tried, in order. */
    private static List<String> failures() {
        List<String> out = new ArrayList<>();
        // Loops over a copy of the events so that events added during the loop cannot disturb it;
        // only events whose data has a msg are kept, formatted as network, a colon and the
        // message.
        for (JSONObject event : new ArrayList<>(EventTracker.getInstance().events)) {
            JSONObject data = event.optJSONObject("data");
            if (data.has("msg")) out.add(event.optString("network") + ": " + data.optString("msg"));
        }
        return out;
    }

    /**
     * Runs the tasks due now on the main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the main looper's clock forward by whole seconds and runs the tasks that fall due.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Calls a method of one of the SDK's package-private network classes, as its banner and native views do. */
    private static void call(String className, String method, Object... args) throws Exception {
        // Every declared method with that name is invoked, each on a new instance made through the
        // private no-argument constructor, so the arguments must fit every overload of that name
        // or invoke throws.
        Class<?> type = Class.forName("me.garrevo.cheshmakplussdk.advertise." + className);
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        for (Method m : type.getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(constructor.newInstance(), args);
            }
        }
    }

    @Test
    public void interstitialLoadsThroughAdmobAndShowsOncePerInterval() throws JSONException {
        // The interval and limit set here are the values the show rule reads; the second show
        // below comes without advancing the clock, so it falls inside the interval.
        ConfigManager.getInstance().getConfig().getJSONObject("in").put("interval", 30000).put("limit", 3);
        GarrevoInterstitialAd ad = new GarrevoInterstitialAd(activity, callback);
        idle();
        assertTrue(ad.isLoaded());
        ad.show();
        idle();
        // the shown ad is replaced by a new one, but a show within the config's interval is skipped
        assertEquals(Arrays.asList("loaded", "opened", "closed", "loaded"), seen);
        assertTrue(ad.isLoaded());
        ad.show();
        idle();
        // The size stays at 4, so the second show fired no callback.
        assertEquals(4, seen.size());
    }

    @Test
    public void networksGoByProbabilityThenBackupsAndAllFailingReportsFailure() throws JSONException {
        // un and vn are drawn (no p counts as 1) but their SDKs are absent; admob (p 0) is a backup, tried last
        networks("in", "[{name:un},{name:admob,p:0},{name:vn,p:1}]");
        GarrevoInterstitialAd ad = new GarrevoInterstitialAd(activity, callback);
        idle();
        // Only the drawn networks that failed report a message; admob loaded, so it adds none.
        assertEquals(Arrays.asList("un: dependency not found", "vn: dependency not found"), failures());
        assertEquals(Arrays.asList("loaded"), seen);
        ad.show();
        idle();
        assertEquals(Arrays.asList("loaded", "opened", "closed", "loaded"), seen);
        // a refresh draws afresh, without the earlier networks
        EventTracker.getInstance().events.clear();
        networks("in", "[{name:admob}]");
        // The refresh reruns the load with the config set just above, which names only admob, so
        // no failure is recorded.
        RefreshAds.refresh();
        idle();
        assertTrue(failures().isEmpty());

        seen.clear();
        EventTracker.getInstance().events.clear();
        networks("in", "[{name:un},{name:xx}]");
        // With no network able to load, the ad reports a single failed callback and stays
        // unloaded.
        ad = new GarrevoInterstitialAd(activity, callback);
        idle();
        assertEquals(Arrays.asList("un: dependency not found", "xx: the network name is not available"), failures());
        assertEquals(Arrays.asList("failed"), seen);
        assertFalse(ad.isLoaded());
    }

    @Test
    public void ironSourceServesWhenItIsTheNetworkThatLoads() throws JSONException {
        // un is tried and fails, which leaves is as the network that loads.
        networks("in", "[{name:un},{name:is}]");
        GarrevoInterstitialAd ad = new GarrevoInterstitialAd(activity, callback);
        // IronSource's listener is set three seconds after the request
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Arrays.asList("loaded"), seen);
        assertTrue(ad.isLoaded());
        ad.show();
        idle();
        assertEquals(Arrays.asList("loaded", "opened", "closed", "loaded"), seen);
    }

    @Test
    public void loadsThatDoNotFinishInTimeReportFailure() throws JSONException {
        // With the networks removed nothing loads, so only each placement's timeout ends the
        // loads.
        networks("in", null);
        networks("rw", null);
        GarrevoInterstitialAd ad = new GarrevoInterstitialAd(activity, callback);
        new GarrevoRewardedAd(activity, rewarded);
        JSONObject config = ConfigManager.getInstance().getConfig();
        long in = config.getJSONObject("in").getLong("timeout"), rw = config.getJSONObject("rw").getLong("timeout");
        // One millisecond before the shorter timeout no callback has fired; moving on by the
        // longer timeout then passes both deadlines, e.g. with 5000 and 8000 the clock reaches
        // 4999 and then 12999.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(in, rw) - 1));
        assertTrue(seen.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(in, rw)));
        assertEquals(Arrays.asList("failed", "failed"), seen);
        assertFalse(ad.isLoaded());
    }

    @Test
    public void refreshesRestartLoadsWithTheCallerStillListening() throws JSONException {
        JSONObject config = ConfigManager.getInstance().getConfig();
        String key = config.getString("appToken");
        networks("in", null);
        networks("rw", null);
        // With 10000 ms timeouts, the first loads are still pending at 6 s when the refresh
        // restarts them; at 11 s their old deadline has passed but the new one at 16 s has not,
        // and at 17 s both fail.
        config.getJSONObject("in").put("timeout", 10000);
        config.getJSONObject("rw").put("timeout", 10000);
        GarrevoInterstitialAd ad = new GarrevoInterstitialAd(activity, callback);
        GarrevoRewardedAd video = new GarrevoRewardedAd(activity, rewarded);
        idleFor(6);
        RefreshAds.refresh();
        // the first loads' timeouts are cancelled; the restarted ones fail 10 s after the refresh
        idleFor(5);
        assertTrue(seen.isEmpty());
        idleFor(6);
        assertEquals(Arrays.asList("failed", "failed"), seen);

        // the server's next answer loads them, and one made without a callback before there was a config
        ConfigManager.getInstance().load("");
        // Created with no callback, this ad adds nothing to seen, so its load is checked only
        // through isLoaded.
        GarrevoRewardedAd silent = new GarrevoRewardedAd(activity);
        ConfigManager.getInstance().load(key);
        idle();
        assertEquals(Arrays.asList("failed", "failed", "loaded", "loaded"), seen);
        assertTrue(ad.isLoaded() && video.isLoaded() && silent.isLoaded());
    }

    @Test
    public void bannerAndNativeViewsAreFilled() throws Exception {
        // an IronSource banner shown without a listener takes the loaded layout from the banner before it
        GarrevoBannerAd first = new GarrevoBannerAd(activity, callback), second = new GarrevoBannerAd(activity, callback);
        // The null argument leaves the banner without a listener; the three-second idle lets the
        // delayed listener run.
        call("IronSourceAdManager", "showBanner", activity, first, null);
        idleFor(3);
        call("IronSourceAdManager", "showBanner", activity, second, null);
        idleFor(3);
        // The counts 0 and 1 show that the layout moved from the first banner to the second, while
        // both reported loaded through the shared callback.
        assertEquals(Arrays.asList(0, 1), Arrays.asList(first.getChildCount(), second.getChildCount()));
        assertEquals(Arrays.asList("loaded", "loaded"), seen);

        // a native ad layout of the host app, whose asset views the SDK finds by name
        Resources real = activity.getResources();
        // getIdentifier answers with the hash of the name, so the ids set on the views below are
        // the ids the SDK finds for those names.
        Resources named = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String packageName) {
                return name.hashCode();
            }
        };
        // The overridden getIdentifier ignores the package name, so any package name serves here.
        Activity host = new Activity() {
            @Override
            public Resources getResources() {
                return named;
            }

            @Override
            public String getPackageName() {
                return "host";
            }
        };
        UnifiedNativeAdView layout = new UnifiedNativeAdView(activity, null);
        TextView headline = new TextView(activity);
        ImageView image = new ImageView(activity);
        // Each view's id is the hash of its asset name, matching what the overridden getIdentifier
        // returns.
        headline.setId("garrevo_ad_headline".hashCode());
        image.setId("garrevo_ad_image".hashCode());
        layout.addView(headline);
        layout.addView(image);
        // The image view can only be bound by looking up the garrevo_ad_image name through the
        // host's resources, so assertSame proves that lookup.
        call("AdMobProvider", "populateNativeAdView", new UnifiedNativeAd(), layout, new GarrevoNativeBannerAd(host, layout, 0, "nt1", callback));
        assertSame(image, layout.getImageView());
    }

    @Test
    public void rewardedVideoRewardsThroughAdmobThenIronSource() throws JSONException {
        // With the default config the ad loads; after the show the reward is given and a new ad is
        // loaded.
        GarrevoRewardedAd ad = new GarrevoRewardedAd(activity, rewarded);
        idle();
        assertTrue(ad.isLoaded());
        ad.show();
        idle();
        assertEquals(Arrays.asList("loaded", "opened", "rewarded", "closed", "loaded"), seen);

        seen.clear();
        networks("rw", "[{name:un},{name:is}]");
        GarrevoRewardedAd fromIronSource = new GarrevoRewardedAd(activity, rewarded);
        // Waits until a loaded event appears rather than idling the looper for a fixed time.
        AppRun.waitFor(() -> seen.contains("loaded"));
        assertEquals(Arrays.asList("un: dependency not found"), failures());
        fromIronSource.show();
        idle();
        // Unlike the first show, no new load follows the close here.
        assertEquals(Arrays.asList("loaded", "opened", "rewarded", "closed"), seen);

        seen.clear();
        networks("rw", "[{name:vn}]");
        new GarrevoRewardedAd(activity, rewarded);
        idle();
        // vn cannot load and nothing backs it up, so the only callback is one failure.
        assertEquals(Arrays.asList("failed"), seen);
    }
}
