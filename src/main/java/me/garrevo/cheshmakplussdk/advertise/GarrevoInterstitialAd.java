/*
 * Loads an interstitial ad by trying configured ad networks one after another, then shows it
 * through the network that ended up selected. Loading starts in a constructor when a config
 * already exists, or in onRefresh. The manager's network list is split by a random draw into a
 * primary list and a backup list. loadNetworkAt walks the primary list: each failure reported to
 * its listener starts the next entry, and the backups are appended once the primary list runs out.
 * A main-thread timeout reports failure if nothing has loaded in time. The listener, the timeout,
 * isLoaded and show share isFinished, callback and currentNetwork; once isFinished is set,
 * isLoaded returns false and show does nothing until onRefresh resets all state and loads again.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import me.garrevo.cheshmakplussdk.core.GarrevoConfig;
import me.garrevo.cheshmakplussdk.core.GarrevoManager;
import me.garrevo.cheshmakplussdk.core.Clock;
import me.garrevo.cheshmakplussdk.core.RandomUtils;
import me.garrevo.cheshmakplussdk.core.RefreshAds;
import me.garrevo.cheshmakplussdk.core.RefreshCallback;
import me.garrevo.cheshmakplussdk.core.log.LogUtils;
import me.garrevo.cheshmakplussdk.core.utils.DependencyUtils;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;
import me.garrevo.cheshmakplussdk.eventlib.core.config.ConfigManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RefreshCallback so RefreshAds can call onRefresh, which discards the current round
 * and starts a new load.
 */
public class GarrevoInterstitialAd implements RefreshCallback {
    /**
     * Set by loadNetworkAt to the network being tried, and it stays set after that network loads;
     * selectNetwork picks one only while this is empty. The timeout overwrites it with a value
     * that matches no switch case, so isLoaded and show find no adapter for it.
     */
    private String currentNetwork = ""; // current network name
    /**
     * Set by the timeout, or by a final failure while a callback exists; it blocks load events,
     * isLoaded and show until onRefresh clears it.
     */
    private boolean isFinished = false;
    private Activity activity;
    /**
     * Order in which networks are tried; onAdFailed finds the next network by position in this
     * list.
     */
    private ArrayList<String> availableNetworks = new ArrayList<String>();
    /**
     * Networks that lost their draw; they are tried only after every primary entry has failed.
     */
    private ArrayList<String> backupNetworks = new ArrayList<String>();
    private AdMobProvider admobAdapter;
    private UnityAdapter unityAdapter;
    private ChartboostAdapter chartboostAdapter;
    private ChartboostSharedAdapter chartboostSharedAdapter;
    private IronSourceAdManager ironSourceAdapter;
    private AppLovinAdapter appLovinAdapter;
    private VungleAdapter vungleAdapter;
    /**
     * The live callback handed to adapters; the timeout sets it to null, and onRefresh restores it
     * from delegateWrapper.
     */
    private InterstitialCallback callback;
    private InterstitialCallback delegateWrapper;
    /**
     * Bound to the main looper, so the timeout runs on the UI thread; onRefresh clears every
     * message on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Start time for the latency events the listener reports; it is reset on each failure and on
     * show.
     */
    private long requestTime;

    /**
     * A null context returns at once, leaving activity null and the object unregistered for
     * refresh. Loading starts here only if ConfigManager already holds a config; otherwise nothing
     * loads until onRefresh runs.
     */
    public GarrevoInterstitialAd(Activity context, final InterstitialCallback delegate) {
        new Handler();
        if (context == null) {
            return;
        }
        activity = context;
        RefreshAds.addRefreshCallback(this);

        if (delegate != null) {
            // Wraps the delegate so onAdLoaded is dropped once the load has been marked finished,
            // which happens after a timeout or after every network failed. The other events are
            // passed through unchanged. A timeout drops it until onRefresh puts it back.
            callback = delegateWrapper = new InterstitialCallback() {
                @Override
                public void onAdLoaded() {
                    if (delegate != null && !isFinished)
                        delegate.onAdLoaded();

                }

                @Override
                public void onAdClosed() {
                    if (delegate != null)
                        delegate.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad() {
                    if (delegate != null)
                        delegate.onAdFailedToLoad();
                }

                @Override
                public void onAdOpened() {
                    if (delegate != null)
                        delegate.onAdOpened();
                }
            };
        }

        if (ConfigManager.getInstance().getConfig() != null) {
            startAdLoad(context);
        }
    }

    /**
     * Without a delegate, callback and delegateWrapper stay null; adapters get a null callback,
     * and only the timeout can set isFinished.
     */
    public GarrevoInterstitialAd(Activity context) {
        new Handler();
        if (context == null) {
            return;
        }
        activity = context;
        RefreshAds.addRefreshCallback(this);
        if (ConfigManager.getInstance().getConfig() != null) {
            startAdLoad(context);
        }
    }

    /**
     * The split runs before the timeout is posted, so when a callback exists and every network
     * fails during the split (for example all SDKs missing), isFinished is already true and the
     * timeout does nothing.
     */
    private void startAdLoad(final Activity context) {
        if (context == null) {
            return;
        }
        GarrevoConfig.getInstance(context);
        if (!GarrevoConfig.getInstance().isEnabled()) {
            return;
        }
        if (GarrevoConfig.getInstance() != null)
            GarrevoConfig.getInstance().onAdRequest();
        requestTime = Clock.currentTime();
        GarrevoManager.getInstance().updateConfig();
        splitNetworksByProbability();
        // Report a failure if no network has loaded before the timeout
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the failure report if the load already ended, something is loaded, or the
                // activity is finishing; isLoaded may also run selectNetwork here.
                if (!isFinished && !isLoaded() && !activity.isFinishing()) {
                    isFinished = true;
                    if (callback != null) {
                        callback.onAdFailedToLoad();
                        callback = null;
                    }
                    currentNetwork = "fld";
                }
            }
        }, GarrevoManager.getInstance().getInterstitialTimeout());
    }


    /**
     * The assignment inside the log call sets currentNetwork before loading begins, so isLoaded
     * and selectNetwork consult this network while it loads; index must be within
     * availableNetworks.
     */
    private void loadNetworkAt(int index) {
        LogUtils.debug("provider", currentNetwork = availableNetworks.get(index));

        initNetwork(activity, currentNetwork, new AdEventListener() {

            @Override
            public void onAdLoaded(String providerName, JSONObject loadJson) {
                // The flag is set whenever the shared-Chartboost adapter exists, whichever
                // provider reported the load.
                if (chartboostSharedAdapter != null && !isFinished)
                    chartboostSharedAdapter.loaded = true;

                if (!isFinished) {
                    if (loadJson == null) {
                        EventTracker.getInstance().trackEvent(EventTracker.EventType.latency.getValue()
                                , providerName, "in"
                                , EventTracker.getInstance().createParam("lt", Clock.currentTime() - requestTime)
                                , EventTracker.getInstance().createParam("sc", true));
                    } else {
                        // lt and sc are merged into the provider's own data; a JSONException is
                        // only printed and the event is still sent.
                        try {
                            loadJson.put("lt", Clock.currentTime() - requestTime);
                            loadJson.put("sc", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        EventTracker.getInstance().trackEventWithData(EventTracker.EventType.latency.getValue()
                                , providerName, "in"
                                , loadJson);
                    }
                }
            }

            @Override
            public void onAdShown(String providerName) {
                EventTracker.getInstance().trackEvent(EventTracker.EventType.Show.getValue(), providerName, "in");

            }

            @Override
            public void onAdClicked(String providerName, JSONObject clickJson) {
                if (clickJson == null)
                    EventTracker.getInstance().trackEvent(EventTracker.EventType.Click.getValue(), providerName, "in");
                else
                    EventTracker.getInstance().trackEventWithData(EventTracker.EventType.Click.getValue(), providerName, "in", clickJson);
            }

            @Override
            public void onAdFailed(String providerName, String message) {
                if (!isFinished) {

                    EventTracker.getInstance().trackEvent(EventTracker.EventType.latency.getValue()
                            , providerName, "in"
                            , EventTracker.getInstance().createParam("lt", Clock.currentTime() - requestTime)
                            , EventTracker.getInstance().createParam("sc", false)
                            , EventTracker.getInstance().createParam("msg", message));
                    // Restarts the timer so the next network's latency counts from this failure.
                    requestTime = Clock.currentTime();

                    // With available [admob, un] and backup [vn], a failure of un gives index 2,
                    // which equals the size, so the backups are appended and vn is loaded at index
                    // 2.
                    int index = availableNetworks.indexOf(providerName) + 1;

                    // Move all backup networks to available, if total available networks is finished
                    if (availableNetworks.size() == index) {
                        moveBackupNetworks();
                    }

                    // Size is checked again because moveBackupNetworks may have grown the list.
                    if (availableNetworks.size() != index) {
                        loadNetworkAt(index);
                    } else {
                        // Without a callback the chain stops here with isFinished still false,
                        // leaving the timeout to set it.
                        if (callback != null) {
                            isFinished = true;
                            callback.onAdFailedToLoad();
                        }
                    }
                }
            }
        });
    }

    /**
     * Starts loading on one network. A missing SDK class or an unknown name is reported through
     * onAdFailed, which moves the chain on to the next network. When the listener is null, a missing
     * SDK just falls through to break and nothing is reported.
     */
    private void initNetwork(Activity activity, String network, AdEventListener adEventListener) {
        // Each case stores its adapter in a field so isLoaded, selectNetwork and show can reach it
        // later, and passes the current callback value to it.
        switch (network) {
            case "admob": {
                if (DependencyUtils.isClassAvailable("com.google.android.gms.ads.MobileAds")) {
                    admobAdapter = new AdMobProvider();
                    admobAdapter.loadInterstitial(activity, callback, adEventListener);
                    return;
                } else if (adEventListener != null) {
                    adEventListener.onAdFailed(network, "dependency not found");
                    return;
                }
                break;
            }
            case "un": {
                if (DependencyUtils.isClassAvailable("com.unity3d.ads.UnityAds")) {
                    unityAdapter = new UnityAdapter();
                    unityAdapter.loadInterstitial(activity, callback, adEventListener);
                    return;
                } else if (adEventListener != null) {
                    adEventListener.onAdFailed(network, "dependency not found");
                    return;
                }
                break;
            }
            case "ch": {
                // Requires both the Chartboost SDK and the advertising id client class.
                if (DependencyUtils.isClassAvailable("com.chartboost.sdk.Chartboost") && DependencyUtils.isClassAvailable("com.google.android.gms.ads.identifier.AdvertisingIdClient")) {
                    chartboostAdapter = new ChartboostAdapter();
                    chartboostAdapter.loadInterstitial(activity, callback, adEventListener);
                    return;
                } else if (adEventListener != null) {
                    adEventListener.onAdFailed(network, "dependency not found");
                    return;
                }
                break;
            }
            case "chsh": {
                // Constructed with no class check, unlike the other networks.
                chartboostSharedAdapter = new ChartboostSharedAdapter();
                chartboostSharedAdapter.loadInterstitial(activity, callback, adEventListener);
                return;
            }
            case "is": {
                if (DependencyUtils.isClassAvailable("com.ironsource.mediationsdk.IronSource")) {
                    ironSourceAdapter = new IronSourceAdManager();
                    // IronSource starts loading through createInterstitial rather than
                    // loadInterstitial.
                    ironSourceAdapter.createInterstitial(activity, callback, adEventListener);
                    return;
                } else if (adEventListener != null) {
                    adEventListener.onAdFailed(network, "dependency not found");
                    return;
                }
                break;
            }
            case "vn": {
                if (DependencyUtils.isClassAvailable("com.vungle.warren.Vungle")) {
                    vungleAdapter = new VungleAdapter();
                    vungleAdapter.loadInterstitial(activity, callback, adEventListener);
                    return;
                } else if (adEventListener != null) {
                    adEventListener.onAdFailed(network, "dependency not found");
                    return;
                }
                break;
            }
            case "al": {
                if (DependencyUtils.isClassAvailable("com.applovin.sdk.AppLovinSdk")) {
                    appLovinAdapter = new AppLovinAdapter();
                    appLovinAdapter.loadInterstitial(activity, callback, adEventListener);
                    return;
                } else if (adEventListener != null) {
                    adEventListener.onAdFailed(network, "dependency not found");
                    return;
                }
                break;
            }
            // Covers any unlisted name, including the empty name used when an entry has no name.
            default: {
                adEventListener.onAdFailed(network, "the network name is not available");
                break;
            }
        }
    }


    /**
     * Keeps the first occurrence of each name in its original order, e.g. [un, admob, un] becomes
     * [un, admob].
     */
    private static void removeDuplicates(ArrayList<String> list) {

        // Create a new LinkedHashSet
        Set<String> set = new LinkedHashSet<>();

        // Add the elements to set
        set.addAll(list);

        // Clear the list
        list.clear();

        // add the elements of set
        // with no duplicates to the list
        list.addAll(set);
    }

    /**
     * Reads the manager's list as a JSON array of objects with name and p. An empty string returns
     * here with nothing loaded and nothing reported, leaving the failure report to the timeout.
     */
    private void splitNetworksByProbability() {
        if (GarrevoManager.getInstance().getInterstitialNetworks().isEmpty()) return;

        try {
            JSONArray ads = new JSONArray(GarrevoManager.getInstance().getInterstitialNetworks());
            for (int i = 0; i < ads.length(); i++) {
                JSONObject adsJson = (JSONObject) ads.get(i);


                String network = adsJson.optString("name", "");
                // An entry without p defaults to 1.
                double networkProbability = adsJson.optDouble("p", 1);

                // Each entry gets its own draw: with p 0.7, a draw of 0.4 puts it in the primary
                // list and a draw of 0.9 puts it in the backups; each list keeps config order.
                ArrayList<String> targetList = networkProbability >= RandomUtils.nextDouble() ? availableNetworks : backupNetworks;
                targetList.add(network);
            }

            // If every draw lost, the backups become the primary list so something is still tried.
            if (availableNetworks.isEmpty()) {
                moveBackupNetworks();
            }

            // Still empty only when the array has no entries.
            if (availableNetworks.size() == 0) {
                if (callback != null) {
                    isFinished = true;
                    callback.onAdFailedToLoad();
                }
                return;
            } else {
                removeDuplicates(availableNetworks);
                loadNetworkAt(0);
            }
        } catch (
                JSONException e) {
            // Text that is not a JSON array ends here with nothing loaded; the timeout then
            // reports failure through the callback if one exists.
            e.printStackTrace();
        }
    }

    /**
     * Backups are appended after the entries already tried, so their positions stay the same and
     * onAdFailed's index plus one continues into the backups. Clearing the list means a second
     * call moves nothing. Duplicates are removed only within the backups.
     */
    private void moveBackupNetworks() {
        if (!backupNetworks.isEmpty()) {
            removeDuplicates(backupNetworks);
            for (int i = 0; i < backupNetworks.size(); i++) {
                String network = backupNetworks.get(i);
                availableNetworks.add(network);
            }
            backupNetworks.clear();
        }
    }

    /**
     * Returns the network to show. When currentNetwork is empty, each existing adapter is polled
     * and every one that reports a loaded ad is appended to availableNetworks, which may already
     * hold entries from the split.
     */
    private String selectNetwork() {
        if (!currentNetwork.isEmpty()) {
            return currentNetwork;
        }

        if (admobAdapter != null) {
            if (admobAdapter.isInterstitialLoaded(activity, callback))
                availableNetworks.add("admob");
        }

        if (unityAdapter != null) {
            if (unityAdapter.isInterstitialLoaded(activity, callback))
                availableNetworks.add("un");
        }

        if (chartboostAdapter != null) {
            if (chartboostAdapter.isInterstitialLoaded(activity, callback))
                availableNetworks.add("ch");
        }

        if (chartboostSharedAdapter != null) {
            if (chartboostSharedAdapter.isInterstitialLoaded(activity, callback))
                availableNetworks.add("chsh");
        }

        if (ironSourceAdapter != null) {
            if (ironSourceAdapter.isInterstitialLoaded(activity, callback))
                availableNetworks.add("is");
        }

        if (appLovinAdapter != null) {
            if (appLovinAdapter.isInterstitialLoaded(activity, callback))
                availableNetworks.add("al");

        }
        if (vungleAdapter != null) {
            if (vungleAdapter.isInterstitialLoaded(activity, callback))
                availableNetworks.add("vn");

        }

        // Nothing loaded returns the empty string, which matches no case in isLoaded or show.
        if (availableNetworks.size() == 0) return currentNetwork;

        if (availableNetworks.size() == 1) {
            currentNetwork = availableNetworks.get(0);
            return currentNetwork;
        }

        // With several candidates, each is redrawn against its config p in list order and the
        // first pass wins. Example: [admob, un] with admob p 0.2 and a draw of 0.5 fails, then un
        // with p 1 passes, so un is chosen. If none pass, the empty currentNetwork is returned.
        try {
            JSONArray ads = new JSONArray(GarrevoManager.getInstance().getInterstitialNetworks());
            for (int i = 0; i < availableNetworks.size(); i++) {
                String network = availableNetworks.get(i);
                for (int j = 0; j < ads.length(); j++) {
                    JSONObject adsJson = (JSONObject) ads.get(j);

                    String networkName = adsJson.optString("name", "");

                    if (networkName.equals(network)) {
                        double networkProbability = adsJson.optDouble("p", 1);
                        boolean drawPassed = networkProbability >= RandomUtils.nextDouble();
                        if (drawPassed) {
                            currentNetwork = networkName;
                            return currentNetwork;
                        }
                    }
                }
            }
            return currentNetwork;
        } catch (JSONException e) {
            e.printStackTrace();
            return currentNetwork;
        }
    }

    /**
     * The method "isLoaded" returns true if the interstitial ad is ready to be shown
     *
     * @return Boolean Indicating if the ad is loaded
     */
    public Boolean isLoaded() {
        if (isFinished) {
            return false;
        }

        // selectNetwork can change currentNetwork and availableNetworks, so calling isLoaded may
        // alter state.
        String network = selectNetwork();

        switch (network) {
            case "un":
                return unityAdapter != null && unityAdapter.isInterstitialLoaded(activity, callback);
            case "ch":
                return chartboostAdapter != null && chartboostAdapter.isInterstitialLoaded(activity, callback);
            case "chsh":
                return chartboostSharedAdapter != null && chartboostSharedAdapter.isInterstitialLoaded(activity, callback);
            case "admob":
                return admobAdapter != null && admobAdapter.isInterstitialLoaded(activity, callback);
            case "is":
                return ironSourceAdapter != null && ironSourceAdapter.isInterstitialLoaded(activity, callback);
            case "vn":
                return vungleAdapter != null && vungleAdapter.isInterstitialLoaded(activity, callback);
            case "al":
                return appLovinAdapter != null && appLovinAdapter.isInterstitialLoaded(activity, callback);
            // An empty or unmatched network name counts as not loaded.
            default:
                return false;

        }
    }

    @Override
    public void onRefresh() {
        // The pending timeout is removed before the state is reset, so a timer from the previous
        // round can't mark the new load finished.
        handler.removeCallbacksAndMessages(null);
        // Puts back the wrapper the timeout removed; this stays null for the constructor without a
        // delegate.
        callback = delegateWrapper;
        currentNetwork = "";
        isFinished = false;
        availableNetworks.clear();
        backupNetworks.clear();
        // Dropping the adapters keeps selectNetwork, isLoaded and show from using ads from the
        // previous round.
        admobAdapter = null;
        unityAdapter = null;
        chartboostAdapter = null;
        chartboostSharedAdapter = null;
        ironSourceAdapter = null;
        vungleAdapter = null;
        appLovinAdapter = null;
        // A null activity makes startAdLoad return without loading.
        startAdLoad(activity);
    }

    /**
     * This method shows an interstitial advertisement,
     * unless the display limit for the current interval has been reached.
     */
    public void show() {
        if (isFinished)
            return;
        GarrevoConfig config = GarrevoConfig.getInstance(activity);
        // Time since the start of the current display window, read from the stored config.
        long elapsedMillis = Clock.currentTime() - config.getLastInterstitialTime();

        long intervalMillis = GarrevoManager.getInstance().getInterstitialInterval();
        // Once a full interval has passed, a new window starts now with a count of 0. Example: an
        // interval of 60000 ms, the last window starting at 10000 and now at 75000 gives 65000
        // elapsed, so the window resets.
        if (elapsedMillis >= intervalMillis) {
            config.setLastInterstitialTime(Clock.currentTime());
            config.setInterstitialCount(0);
            LogUtils.debug("Interstitial", "reset time");
        }
        // Shows are allowed when no window has started, a full interval has passed, or the count
        // is under the limit. Example: 30000 ms elapsed of 60000, with count 3 and limit 3, is
        // blocked. Right after a reset the count is 0, so the check passes whenever the limit is
        // above 0.
        if (!(config.getLastInterstitialTime() == 0 || Clock.currentTime() - config.getLastInterstitialTime() >= GarrevoManager.getInstance().getInterstitialInterval() || config.getInterstitialCount() < GarrevoManager.getInstance().getInterstitialLimit())) {
            LogUtils.debug("Interstitial", "limit time");
            return;
        }

        // Show the ad according to the current network
        requestTime = Clock.currentTime();
        String network = selectNetwork();

        switch (network) {
            case "un":
                if (unityAdapter != null) unityAdapter.showInterstitial(activity, callback);
                break;

            case "ch":
                if (chartboostAdapter != null) chartboostAdapter.showInterstitial(activity, callback);
                break;

            case "chsh":
                if (chartboostSharedAdapter != null)
                    chartboostSharedAdapter.showInterstitial(activity, callback);
                break;

            case "admob":
                if (admobAdapter != null)
                    admobAdapter.showInterstitial(activity, callback);
                break;

            case "is":
                // IronSource's show takes only the callback, not the activity.
                if (ironSourceAdapter != null)
                    ironSourceAdapter.showInterstitial(callback);
                break;

            case "vn":
                if (vungleAdapter != null)
                    vungleAdapter.showInterstitial(activity, callback);
                break;

            case "al":
                if (appLovinAdapter != null)
                    appLovinAdapter.showInterstitial(activity, callback);
                break;
        }
    }
}
