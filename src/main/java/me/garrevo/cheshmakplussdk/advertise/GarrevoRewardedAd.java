/*
 * Runs a rewarded video ad as a waterfall across several ad network adapters, trying one network
 * at a time. Once the SDK config exists, startLoading randomly splits the configured networks into
 * a ready list and a pending list, then loads the first ready one. Each load failure moves on to
 * the next entry, and pending networks are added when the ready list runs out. A main-thread
 * timeout reports failure if nothing has loaded in time. isLoaded and show both go through
 * selectNetwork to reach the adapter named by currentNetwork, and onRefresh clears all state and
 * starts loading again.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import me.garrevo.cheshmakplussdk.core.RefreshAds;
import me.garrevo.cheshmakplussdk.core.RefreshCallback;
import me.garrevo.cheshmakplussdk.core.AppState;
import me.garrevo.cheshmakplussdk.core.GarrevoConfig;
import me.garrevo.cheshmakplussdk.core.GarrevoManager;
import me.garrevo.cheshmakplussdk.core.Clock;
import me.garrevo.cheshmakplussdk.core.RandomUtils;
import me.garrevo.cheshmakplussdk.core.log.LogUtils;
import me.garrevo.cheshmakplussdk.core.utils.DependencyUtils;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;
import me.garrevo.cheshmakplussdk.eventlib.core.config.ConfigManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as a RefreshCallback, so every refresh throws away the adapters and lists and
 * runs the whole loading cycle again.
 */
public class GarrevoRewardedAd implements RefreshCallback {
    private AdMobProvider adMobProvider;
    private Activity activity;
    private ChartboostAdapter chartboostProvider;
    /**
     * Becomes true once a final failure has been reported, by the timeout or by the end of the
     * waterfall. After that, latency events and the wrapped onRewardedVideoAdLoaded are suppressed
     * until onRefresh resets it.
     */
    private boolean finished = false;
    private IronSourceAdManager ironSourceProvider;
    private AppLovinAdapter appLovinProvider;
    private VungleAdapter vungleProvider;
    private UnityAdapter unityAdsProvider;
    private long lastRequestTime;
    /**
     * An empty string means no network is chosen yet. The timeout sets it to "fld", which matches
     * no switch case, so isLoaded then returns false and show does nothing.
     */
    private String currentNetwork = "";
    /**
     * Holds the waterfall order: loadProviderAt and onAdFailed move through it by index, and
     * selectNetwork also appends to it when polling adapters.
     */
    private ArrayList<String> readyNetworks = new ArrayList<>();
    /**
     * Holds the networks that lost their probability draw; they are tried only after every ready
     * entry has failed.
     */
    private ArrayList<String> pendingNetworks = new ArrayList<>();
    private RewardedCallback rewardedCallback;
    /**
     * Keeps the wrapper even after the timeout nulls rewardedCallback, so onRefresh can restore
     * it.
     */
    private RewardedCallback delegateWrapper;
    /**
     * Posts the load timeout on the main looper; onRefresh clears it with
     * removeCallbacksAndMessages(null).
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * With a null activity this returns before registering for refresh, so the instance stays
     * inert.
     */
    public GarrevoRewardedAd(Activity activity) {
        new Handler();
        if (activity == null)
            return;
        this.activity = activity;
        RefreshAds.addRefreshCallback(this);

        // check if sdk config loaded
        if (ConfigManager.getInstance().getConfig() != null) {
            startLoading(activity);
        }

    }

    /**
     * Unlike the one-argument constructor, this registers for refresh before the activity null
     * check, so a null activity still leaves the instance registered.
     */
    public GarrevoRewardedAd(final Activity activity, final RewardedCallback rewardedCallback) {
        new Handler();
        RefreshAds.addRefreshCallback(this);

        if (rewardedCallback != null) {
            // Wraps the caller's callback so every event is forwarded, except
            // onRewardedVideoAdLoaded once finished is set. A load that arrives after the timeout
            // or after the waterfall has failed is therefore not reported.
            this.rewardedCallback = delegateWrapper = new RewardedCallback() {
                @Override
                public void onRewarded() {
                    if (rewardedCallback != null) {
                        rewardedCallback.onRewarded();
                    }
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    if (rewardedCallback != null) {
                        rewardedCallback.onRewardedVideoAdClosed();
                    }
                }

                @Override
                public void onRewardedVideoAdFailedToLoad() {
                    if (rewardedCallback != null) {
                        rewardedCallback.onRewardedVideoAdFailedToLoad();
                    }
                }

                @Override
                public void onRewardedVideoAdLoaded() {
                    if (rewardedCallback != null && !finished) {
                        rewardedCallback.onRewardedVideoAdLoaded();
                    }
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    if (rewardedCallback != null) {
                        rewardedCallback.onRewardedVideoAdOpened();
                    }

                }

            };
        }

        if (activity == null)
            return;
        this.activity = activity;
        // check if sdk config loaded
        if (ConfigManager.getInstance().getConfig() != null) {
            startLoading(activity);
        }
    }

    /**
     * Returns the cached currentNetwork if one is set. Otherwise it asks each non-null adapter
     * whether an ad is ready, appends the ready ones, and picks one; it returns "" when none
     * qualifies.
     */
    private String selectNetwork() {
        if (!currentNetwork.isEmpty()) {
            return currentNetwork;
        }

        // collect the providers that have an ad ready
        if (adMobProvider != null && adMobProvider.isRewardedVideoLoaded(activity, rewardedCallback))
            readyNetworks.add("admob");

        if (unityAdsProvider != null && unityAdsProvider.isRewardedVideoLoaded(activity, rewardedCallback)) {
            readyNetworks.add("un");
        }

        if (chartboostProvider != null && chartboostProvider.isRewardedVideoLoaded(activity, rewardedCallback)) {
            readyNetworks.add("ch");
        }

        if (ironSourceProvider != null && ironSourceProvider.isRewardedVideoLoaded(activity, rewardedCallback)) {
            readyNetworks.add("is");
        }

        if (appLovinProvider != null && appLovinProvider.isRewardedVideoLoaded(activity, rewardedCallback)) {
            readyNetworks.add("al");
        }

        if (vungleProvider != null && vungleProvider.isRewardedVideoLoaded(activity, rewardedCallback)) {
            readyNetworks.add("vn");
        }

        // With no ready adapter, currentNetwork is still "" here, so the caller gets "".
        if (readyNetworks.size() == 0) return currentNetwork;
        if (readyNetworks.size() == 1) {
            currentNetwork = readyNetworks.get(0);
            return currentNetwork;
        }

        // pick one of the ready providers by its configured probability
        try {
            JSONArray networks = new JSONArray(GarrevoManager.getInstance().getRewardedNetworks());
            for (int i = 0; i < readyNetworks.size(); i++) {
                for (int j = 0; j < networks.length(); j++) {
                    JSONObject current = (JSONObject) networks.get(j);
                    String name = current.optString("name", "");
                    if (name.equals(readyNetworks.get(i))) {
                        double probability = current.optDouble("p", 1.0);
                        if (RandomUtils.nextDouble() <= probability) {
                            currentNetwork = name;
                            return name;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return currentNetwork;
    }

    /**
     * Records the network at this index as current and starts its adapter. The listener's
     * onAdFailed calls back into this method with the next index, which drives the waterfall.
     */
    private void loadProviderAt(int index) {
        LogUtils.info("provider", readyNetworks.get(index));
        currentNetwork = readyNetworks.get(index);
        createProvider(activity, currentNetwork, new AdEventListener() {
            @Override
            public void onAdShown(String network) {
                EventTracker.getInstance().trackEvent(EventTracker.EventType.Show.getValue(), network, "rw");
            }

            @Override
            public void onAdFailed(String network, String msg) {
                if (!finished) {
                    // Logs a failed attempt with its latency since the last request, then resets
                    // the baseline so the next network's latency is measured from now.
                    EventTracker.getInstance().trackEvent(EventTracker.EventType.latency.getValue(), network, "rw",
                            EventTracker.getInstance().createParam("lt", Clock.currentTime() - lastRequestTime),
                            EventTracker.getInstance().createParam("sc", false),
                            EventTracker.getInstance().createParam("msg", msg)
                    );
                    lastRequestTime = Clock.currentTime();
                    // Example: with ready [admob, un], an admob failure gives nextIndex 1, so un
                    // is loaded. A un failure gives nextIndex 2, equal to the size, so pending
                    // networks are appended first. If pending held [ch], index 2 is loaded next;
                    // if it was empty, the waterfall ends.
                    int nextIndex = readyNetworks.indexOf(network) + 1;

                    if (readyNetworks.size() == nextIndex) {
                        promotePendingNetworks();
                    }

                    if (readyNetworks.size() != nextIndex) {
                        loadProviderAt(nextIndex);
                    } else {
                        // The final failure, and the finished flag, are applied only when a
                        // callback exists.
                        if (rewardedCallback != null) {
                            finished = true;
                            rewardedCallback.onRewardedVideoAdFailedToLoad();
                        }
                    }
                }

            }


            @Override
            public void onAdLoaded(String network, JSONObject data) {
                if (!finished) {
                    // Logs a success latency event; the caller's loaded notification comes from
                    // the adapter through rewardedCallback, not from here.
                    EventTracker.getInstance().trackEvent(EventTracker.EventType.latency.getValue(), network, "rw",
                            EventTracker.getInstance().createParam("lt", Clock.currentTime() - lastRequestTime),
                            EventTracker.getInstance().createParam("sc", true));
                }
            }

            @Override
            public void onAdClicked(String network, JSONObject data) {
                EventTracker.getInstance().trackEvent(EventTracker.EventType.Click.getValue(), network, "rw");
            }

        });
    }

    /**
     * Stops silently if the app state is disabled, dependencies are unsupported, or the config is
     * disabled. Otherwise it records the request, starts the waterfall and arms the timeout.
     */
    private void startLoading(Activity context) {
        // Initializes the config singleton with the activity before the no-argument getInstance
        // calls below rely on it.
        GarrevoConfig.getInstance(context);

        if (AppState.isDisabled()) {
            return;
        }
        if (!DependencyUtils.isSupported()) {
            return;
        }

        if (!GarrevoConfig.getInstance().isEnabled()) {
            return;
        }

        if (GarrevoConfig.getInstance() != null) {
            GarrevoConfig.getInstance().onAdRequest();
        }

        // Sets the baseline for the "lt" latency values reported by the listener in
        // loadProviderAt.
        lastRequestTime = Clock.currentTime();

        GarrevoManager.getInstance().onRewardedRequest();

        splitNetworksByProbability();
        // give up if nothing has loaded within the configured timeout
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!finished && !isLoaded() && !activity.isFinishing()) {
                    finished = true;
                    if (rewardedCallback != null) {
                        rewardedCallback.onRewardedVideoAdFailedToLoad();
                        // Nulls the callback so adapters holding later calls through this field
                        // get null; onRefresh restores it from delegateWrapper.
                        rewardedCallback = null;
                    }
                    currentNetwork = "fld";
                }
            }
        }, GarrevoManager.getInstance().getRewardedTimeout());
    }


    /**
     * Instantiates and starts the adapter only when its SDK class is on the classpath. Otherwise
     * it calls onAdFailed at once, which synchronously continues the waterfall with the next
     * network.
     */
    private void createProvider(Activity activity, String name, AdEventListener adEventListener) {

        switch (name) {
            case "admob": {
                if (DependencyUtils.isClassAvailable("com.google.android.gms.ads.MobileAds")) {
                    adMobProvider = new AdMobProvider();
                    adMobProvider.loadRewardedVideo(activity, rewardedCallback, adEventListener);
                } else {
                    if (adEventListener != null)
                        adEventListener.onAdFailed(name, "dependency not found");
                }

                break;
            }
            case "al": {
                if (DependencyUtils.isClassAvailable("com.applovin.sdk.AppLovinSdk")) {
                    appLovinProvider = new AppLovinAdapter();
                    appLovinProvider.loadRewardedVideo(activity, rewardedCallback, adEventListener);
                } else {
                    if (adEventListener != null)
                        adEventListener.onAdFailed(name, "dependency not found");
                }

                break;
            }
            case "ch": {

                // Chartboost needs two classes present, its own SDK and the Google advertising ID
                // client.
                if (DependencyUtils.isClassAvailable("com.chartboost.sdk.Chartboost") && DependencyUtils.isClassAvailable("com.google.android.gms.ads.identifier.AdvertisingIdClient")) {
                    chartboostProvider = new ChartboostAdapter();
                    chartboostProvider.loadRewardedVideo(activity, rewardedCallback, adEventListener);
                } else {
                    if (adEventListener != null)
                        adEventListener.onAdFailed(name, "dependency not found");
                }

                break;
            }
            case "is": {
                if (DependencyUtils.isClassAvailable("com.ironsource.mediationsdk.IronSource")) {
                    ironSourceProvider = new IronSourceAdManager();
                    ironSourceProvider.loadRewardedVideo(activity, rewardedCallback, adEventListener);
                } else {
                    if (adEventListener != null)
                        adEventListener.onAdFailed(name, "dependency not found");
                }
                break;
            }
            case "un": {
                if (DependencyUtils.isClassAvailable("com.unity3d.ads.UnityAds")) {
                    unityAdsProvider = new UnityAdapter();
                    unityAdsProvider.loadRewardedVideo(activity, rewardedCallback, adEventListener);
                } else {
                    if (adEventListener != null)
                        adEventListener.onAdFailed(name, "dependency not found");
                }
                break;
            }
            case "vn": {
                if (DependencyUtils.isClassAvailable("com.vungle.warren.Vungle")) {
                    vungleProvider = new VungleAdapter();
                    vungleProvider.loadRewardedVideo(activity, rewardedCallback, adEventListener);
                } else {
                    if (adEventListener != null)
                        adEventListener.onAdFailed(name, "dependency not found");
                }

                break;
            }
            // An unknown network name is treated as a failed load, so the waterfall skips past it.
            default:
                adEventListener.onAdFailed(name, "the network name is not available");
        }
    }

    /**
     * Deduplicates in place and keeps the first occurrence of each name; for example, [un, admob,
     * un] becomes [un, admob].
     */
    private static void removeDuplicates(ArrayList<String> list) {
        LinkedHashSet<String> hashSet = new LinkedHashSet<>(list);

        list.clear();
        list.addAll(hashSet);

    }

    /**
     * Gives each configured network one random draw against its "p". A pass appends it to the
     * ready list and a miss to the pending list, then the first ready network is loaded. Example:
     * [{name:"admob",p:0.4},{name:"vn"}] with a draw of 0.7 for admob gives ready [vn] and pending
     * [admob].
     */
    private void splitNetworksByProbability() {
        // With an empty network string nothing loads and no failure is reported here; only the
        // timeout can end the request.
        if (!GarrevoManager.getInstance().getRewardedNetworks().isEmpty()) {
            try {

                JSONArray networks = new JSONArray(GarrevoManager.getInstance().getRewardedNetworks());
                for (int i = 0; i < networks.length(); i++) {
                    JSONObject current = (JSONObject) networks.get(i);

                    String name = current.optString("name", "");
                    double probability = current.optDouble("p", 1.0);
                    if (RandomUtils.nextDouble() <= probability) {
                        readyNetworks.add(name);
                    } else {
                        pendingNetworks.add(name);
                    }
                }

                // If every draw missed, the pending networks are used, so at least one attempt is
                // made whenever the config lists any network.
                if (readyNetworks.isEmpty()) {
                    promotePendingNetworks();
                }

                // Both lists can be empty here only when the config array has no entries.
                if (readyNetworks.size() == 0) {
                    if (rewardedCallback != null) {
                        finished = true;
                        rewardedCallback.onRewardedVideoAdFailedToLoad();
                    }
                } else {
                    // Deduplicates before loading so the index arithmetic in onAdFailed walks each
                    // network once.
                    removeDuplicates(readyNetworks);
                    loadProviderAt(0);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Appends the deduplicated pending networks after the existing ready entries, so the failed
     * index plus one lands on the first promoted network.
     */
    private void promotePendingNetworks() {
        if (!pendingNetworks.isEmpty()) {
            removeDuplicates(pendingNetworks);
            for (int i = 0; i < pendingNetworks.size(); i++) {
                String current = pendingNetworks.get(i);
                readyNetworks.add(current);
            }
            pendingNetworks.clear();
        }
    }

    /**
     * Reports whether the adapter of the selected network has an ad ready. It returns false for
     * "", "fld" or a network whose adapter was never created.
     */
    public Boolean isLoaded() {
        String selectedName = selectNetwork();
        Boolean isLoaded = false;

        switch (selectedName) {
            case "admob": {
                if (adMobProvider != null)
                    isLoaded = adMobProvider.isRewardedVideoLoaded(activity, rewardedCallback);
            }
            break;
            case "al": {
                if (appLovinProvider != null)
                    isLoaded = appLovinProvider.isRewardedVideoLoaded(activity, rewardedCallback);
            }
            break;
            case "ch": {
                if (chartboostProvider != null)
                    isLoaded = chartboostProvider.isRewardedVideoLoaded(activity, rewardedCallback);
            }
            break;
            case "is": {
                if (ironSourceProvider != null)
                    isLoaded = ironSourceProvider.isRewardedVideoLoaded(activity, rewardedCallback);
            }
            break;
            case "un": {
                if (unityAdsProvider != null)
                    isLoaded = unityAdsProvider.isRewardedVideoLoaded(activity, rewardedCallback);
            }
            break;
            case "vn": {
                if (vungleProvider != null)
                    isLoaded = vungleProvider.isRewardedVideoLoaded(activity, rewardedCallback);
            }
            break;

        }
        return isLoaded;
    }

    @Override
    public void onRefresh() {
        // Cancels the old timeout first, so a timer from the previous cycle cannot mark the new
        // one as failed.
        mainHandler.removeCallbacksAndMessages(null);
        // Restores the callback the timeout may have nulled; for the one-argument constructor this
        // is null.
        rewardedCallback = delegateWrapper;
        currentNetwork = "";
        finished = false;
        readyNetworks.clear();
        pendingNetworks.clear();
        // Drops the old adapters so selectNetwork cannot report an ad from the previous cycle as
        // ready.
        adMobProvider = null;
        chartboostProvider = null;
        unityAdsProvider = null;
        ironSourceProvider = null;
        vungleProvider = null;
        appLovinProvider = null;
        startLoading(activity);
    }

    /**
     * Resets the latency baseline, then shows through the selected adapter. An unknown, empty or
     * "fld" name, or a missing adapter, does nothing.
     */
    public void show() {
        lastRequestTime = Clock.currentTime();
        String networkName = selectNetwork();
        switch (networkName) {
            case "admob": {
                if (adMobProvider != null)
                    adMobProvider.showRewardedVideo(activity, rewardedCallback);
            }
            break;
            case "al": {
                if (appLovinProvider != null)
                    appLovinProvider.showRewardedVideo(activity, rewardedCallback);
            }
            break;
            case "ch": {
                if (chartboostProvider != null)
                    chartboostProvider.showRewardedVideo(activity, rewardedCallback);
            }
            break;
            case "is": {
                if (ironSourceProvider != null)
                    ironSourceProvider.showRewardedVideo(activity, rewardedCallback);
            }
            break;
            case "un": {
                if (unityAdsProvider != null)
                    unityAdsProvider.showRewardedVideo(activity, rewardedCallback);
            }
            break;
            case "vn": {
                if (vungleProvider != null)
                    vungleProvider.showRewardedVideo(activity, rewardedCallback);
            }
            break;
        }
    }
}
