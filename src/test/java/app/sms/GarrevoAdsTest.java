package app.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.garrevo.cheshmakplussdk.advertise.GarrevoInterstitialAd;
import me.garrevo.cheshmakplussdk.advertise.GarrevoRewardedAd;
import me.garrevo.cheshmakplussdk.advertise.InterstitialCallback;
import me.garrevo.cheshmakplussdk.advertise.RewardedCallback;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;
import me.garrevo.cheshmakplussdk.eventlib.core.config.ConfigManager;

/**
 * The SDK started by the app's Application; the stand-in server's config is changed where a rule needs other networks.
 */
@RunWith(RobolectricTestRunner.class)
public class GarrevoAdsTest {
    private final List<String> seen = new ArrayList<>();
    private Activity activity;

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
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventTracker.getInstance().events.clear();
    }

    private static void networks(String placement, String networks) throws JSONException {
        JSONObject part = ConfigManager.getInstance().getConfig().getJSONObject(placement);
        if (networks == null) part.remove("networks");
        else part.put("networks", new JSONArray(networks));
    }

    /** The failures the SDK reported for each network tried, in order. */
    private static List<String> failures() {
        List<String> out = new ArrayList<>();
        for (JSONObject event : new ArrayList<>(EventTracker.getInstance().events)) {
            JSONObject data = event.optJSONObject("data");
            if (data.has("msg")) out.add(event.optString("network") + ": " + data.optString("msg"));
        }
        return out;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interstitialLoadsThroughAdmobAndShowsOncePerInterval() throws JSONException {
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
        assertEquals(4, seen.size());
    }

    @Test
    public void networksGoByProbabilityThenBackupsAndAllFailingReportsFailure() throws JSONException {
        // un and vn are drawn (no p counts as 1) but their SDKs are absent; admob (p 0) is a backup, tried last
        networks("in", "[{name:un},{name:admob,p:0},{name:vn,p:1}]");
        GarrevoInterstitialAd ad = new GarrevoInterstitialAd(activity, callback);
        idle();
        assertEquals(Arrays.asList("un: dependency not found", "vn: dependency not found"), failures());
        assertEquals(Arrays.asList("loaded"), seen);
        ad.show();
        idle();
        assertEquals(Arrays.asList("loaded", "opened", "closed", "loaded"), seen);

        seen.clear();
        EventTracker.getInstance().events.clear();
        networks("in", "[{name:un},{name:xx}]");
        ad = new GarrevoInterstitialAd(activity, callback);
        idle();
        assertEquals(Arrays.asList("un: dependency not found", "xx: the network name is not available"), failures());
        assertEquals(Arrays.asList("failed"), seen);
        assertFalse(ad.isLoaded());
    }

    @Test
    public void ironSourceServesWhenItIsTheNetworkThatLoads() throws JSONException {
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
        networks("in", null);
        networks("rw", null);
        GarrevoInterstitialAd ad = new GarrevoInterstitialAd(activity, callback);
        new GarrevoRewardedAd(activity, rewarded);
        JSONObject config = ConfigManager.getInstance().getConfig();
        long in = config.getJSONObject("in").getLong("timeout"), rw = config.getJSONObject("rw").getLong("timeout");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(in, rw) - 1));
        assertTrue(seen.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(in, rw)));
        assertEquals(Arrays.asList("failed", "failed"), seen);
        assertFalse(ad.isLoaded());
    }

    @Test
    public void rewardedVideoRewardsThroughAdmobThenIronSource() throws JSONException {
        GarrevoRewardedAd ad = new GarrevoRewardedAd(activity, rewarded);
        idle();
        assertTrue(ad.isLoaded());
        ad.show();
        idle();
        assertEquals(Arrays.asList("loaded", "opened", "rewarded", "closed", "loaded"), seen);

        seen.clear();
        networks("rw", "[{name:un},{name:is}]");
        GarrevoRewardedAd fromIronSource = new GarrevoRewardedAd(activity, rewarded);
        AppRun.waitFor(() -> seen.contains("loaded"));
        assertEquals(Arrays.asList("un: dependency not found"), failures());
        fromIronSource.show();
        idle();
        assertEquals(Arrays.asList("loaded", "opened", "rewarded", "closed"), seen);

        seen.clear();
        networks("rw", "[{name:vn}]");
        new GarrevoRewardedAd(activity, rewarded);
        idle();
        assertEquals(Arrays.asList("failed"), seen);
    }
}
