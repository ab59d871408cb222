/*
 * Runs IronSource interstitial, rewarded video and banner ads and relays their events to an
 * AdEventListener and to the per-ad callbacks. Every entry point first checks that the app is in
 * the foreground, that DependencyUtils reports availability, that advertising is enabled and that
 * GarrevoConfig holds a non-empty token; any failed check goes to onAdFailed with a reason. The
 * first request triggers initSdk, which fetches the advertiser id on a background task and then
 * initializes IronSource. A single static banner layout is shared by all activities and moved
 * between GarrevoBannerAd containers, tracked by activeBanners and re-attached on resume by the
 * lifecycle callbacks.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashMap;

import me.garrevo.cheshmakplussdk.R;
import me.garrevo.cheshmakplussdk.core.AppState;
import me.garrevo.cheshmakplussdk.core.GarrevoConfig;
import me.garrevo.cheshmakplussdk.core.GarrevoManager;
import me.garrevo.cheshmakplussdk.core.Clock;
import me.garrevo.cheshmakplussdk.core.log.LogUtils;
import me.garrevo.cheshmakplussdk.core.utils.ActivityLifecycleRegistry;
import me.garrevo.cheshmakplussdk.core.utils.AdPrefs;
import me.garrevo.cheshmakplussdk.core.utils.DependencyUtils;

import org.json.JSONObject;

class IronSourceAdManager {
    /**
     * Keyed by Activity.hashCode(). An entry is added when a banner is shown and removed when that
     * activity is destroyed or its banner fails to load.
     */
    private static HashMap<Integer, GarrevoBannerAd> activeBanners = new HashMap<>();
    /**
     * One layout shared by every banner and activity; created on the first banner load, then
     * reused, and set to null when a load fails so that the next load creates a new one.
     */
    static IronSourceBannerLayout bannerLayout;
    /**
     * Read from GarrevoManager when this object is created and passed to IronSource.init.
     */
    private String appKey = GarrevoManager.getInstance().getIronSourceAppKey();
    /**
     * Overwritten by createInterstitial, loadRewardedVideo and showBanner. Rewarded and banner
     * callbacks read this field when the event fires, so they report to whichever listener was set
     * last.
     */
    private AdEventListener adListener;
    private String tag = "IronSource";
    /**
     * Static, so initialization happens at most once while the class stays loaded, whichever ad
     * unit asks first.
     */
    private static boolean initialized = false;
    /**
     * Wait in milliseconds (3 s) before the interstitial listener is attached and before a banner
     * load starts.
     */
    private long loadDelayMillis = 3000;
    /**
     * Defaults to BANNER; readAttributes may replace it, and an unrecognized attribute value makes
     * it null, after which showBanner fails with "Banner size not available".
     */
    private ISBannerSize bannerSize = ISBannerSize.BANNER;

    /**
     * Uses the existing singleton and falls back to the context-taking getInstance only when none
     * exists yet.
     */
    private GarrevoConfig getConfig(Context context) {
        GarrevoConfig config = GarrevoConfig.getInstance();
        if (config == null)
            config = GarrevoConfig.getInstance(context);
        return config;
    }

    /**
     * Only "0", "1", "3" and "6" map to a size; any other string, for example "2", yields null.
     */
    private ISBannerSize parseBannerSize(String size) {
        if ("0".equals(size)) {
            return ISBannerSize.BANNER;
        } else if ("1".equals(size)) {
            return ISBannerSize.LARGE;
        } else if ("3".equals(size)) {
            return ISBannerSize.RECTANGLE;
        } else if ("6".equals(size)) {
            return ISBannerSize.SMART;
        }
        return null;
    }

    /**
     * Both arguments are ignored; readiness comes from IronSource alone.
     */
    Boolean isInterstitialLoaded(Context context, InterstitialCallback callback) {
        return IronSource.isInterstitialReady();

    }

    void createInterstitial(final Activity activity, final InterstitialCallback interstitialCallback, final AdEventListener adEventListener) {
        LogUtils.debug(tag, "createInterstitial");
        adListener = adEventListener;
        // Foreground state and SDK availability are checked first; the else branch at the bottom
        // reports which one failed.
        if (!AppState.isInBackground() && DependencyUtils.isGarrevoAvailable()) {

            GarrevoConfig config = getConfig(activity);

            // Advertising must be enabled
            if (!config.isAdvertiseEnabled()) {
                if (adEventListener != null) {
                    adEventListener.onAdFailed("is", "Advertise not enable");
                }
                return;
            }

            // check token
            if (config.getToken() != null && !config.getToken().isEmpty()) {

                // Returns at once if IronSource was already initialized by an earlier request.
                initSdk(activity, IronSource.AD_UNIT.INTERSTITIAL);

                // The listener is attached on the main looper after loadDelayMillis. If an ad
                // becomes ready before then, the ready callback is not delivered to this listener.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.debug(tag, "setInterstitialListener");
                        // This replaces the listener held by IronSource, so each
                        // createInterstitial call redirects later interstitial events to its own
                        // callbacks.
                        IronSource.setInterstitialListener(new InterstitialListener() {
                            @Override
                            public void onInterstitialAdReady() {
                                LogUtils.debug(tag, "onInterstitialAdReady");
                                if (interstitialCallback != null) {
                                    interstitialCallback.onAdLoaded();
                                }
                                if (adEventListener != null) {
                                    adEventListener.onAdLoaded("is", null);
                                }
                            }

                            @Override
                            public void onInterstitialAdClicked() {
                                LogUtils.debug(tag, "onInterstitialAdClicked");
                                if (adEventListener != null) {
                                    adEventListener.onAdClicked("is",null);
                                }
                            }

                            @Override
                            public void onInterstitialAdClosed() {
                                LogUtils.debug(tag, "onInterstitialAdClosed");
                                // Paired with the onPause in onInterstitialAdOpened, so IronSource
                                // is paused only while the ad covers the screen.
                                IronSource.onResume(activity);
                                if (interstitialCallback != null) {
                                    interstitialCallback.onAdClosed();
                                }
                                // Starts the next load right after a close, so another
                                // interstitial can be ready for the following show.
                                IronSource.loadInterstitial();
                            }

                            @Override
                            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                                LogUtils.debug(tag, "onInterstitialAdLoadFailed " + ironSourceError.getErrorMessage());

                                if (adEventListener != null) {
                                    adEventListener.onAdFailed("is", ironSourceError.getErrorMessage());
                                }
                            }

                            @Override
                            public void onInterstitialAdOpened() {
                                LogUtils.debug(tag, "onInterstitialAdOpened");
                                IronSource.onPause(activity);

                                if (interstitialCallback != null) {
                                    interstitialCallback.onAdOpened();
                                }

                                // Store ads seen statistic
                                GarrevoConfig currentConfig = GarrevoConfig.getInstance();
                                // The show count goes up once each time an interstitial opens.
                                currentConfig.setInterstitialShowCount(currentConfig.getInterstitialShowCount() + 1);
                                if (adEventListener != null) {
                                    adEventListener.onAdShown("is");
                                }
                            }

                            @Override
                            public void onInterstitialAdShowSucceeded() {
                                LogUtils.debug(tag, "onInterstitialAdShowSucceeded");
                            }

                            @Override
                            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                                LogUtils.debug(tag, "onInterstitialAdShowFailed " + ironSourceError.getErrorMessage());
                            }
                        });
                        // The load is started only after the listener is set, so ready and failure
                        // events for this load reach it.
                        IronSource.loadInterstitial();
                    }
                }, loadDelayMillis);

            } else {
                if (adEventListener != null) {
                    adEventListener.onAdFailed("is", "token not available");
                }
            }

        } else {
            LogUtils.debug("Interstitial", "isBackground");
            if (adEventListener != null) {
                // Background is tested first. Example: when the app is in the foreground but
                // unavailable, the reason sent is "Vexor not available".
                adEventListener.onAdFailed("is", AppState.isInBackground() ? "app in background" : "Vexor not available");
            }
        }
    }

    /**
     * Rate limit: a zero last-show time means no limit. Example: last show 1000, interval 500, now
     * 1300, so 300 < 500 and the method returns without showing. The callback argument is not
     * used.
     */
    void showInterstitial(InterstitialCallback callback) {
        // Limit show interstitial
        GarrevoManager manager = GarrevoManager.getInstance();
        GarrevoConfig config = GarrevoConfig.getInstance();
        if (config.getLastInterstitialShowTime() != 0) {
            if (Clock.currentTime() - config.getLastInterstitialShowTime() < manager.getInterstitialInterval()) {
                LogUtils.debug("Interstitial", "limit show");
                return;
            }
        }

        // If no interstitial is ready, nothing happens and nothing is reported.
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        }
    }

    /**
     * Both arguments are ignored; availability comes from IronSource alone.
     */
    Boolean isRewardedVideoLoaded(Activity activity, RewardedCallback callback) {
        return IronSource.isRewardedVideoAvailable();

    }

    void loadRewardedVideo(final Activity activity, final RewardedCallback rewardedCallback, AdEventListener adListener) {
        this.adListener = adListener;
        // No explicit load call is made; readiness is reported through
        // onRewardedVideoAvailabilityChanged on the listener that initRewardedAd installs.
        initRewardedAd(activity, rewardedCallback);
    }

    void showRewardedVideo(Activity activity, RewardedCallback callback) {
        // Shows only when available; otherwise nothing is reported, and the activity and callback
        // are unused.
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo();
        }
    }

    /**
     * Only the unit type from the first call reaches IronSource.init; later calls return at once,
     * whatever unit they ask for.
     */
    private void initSdk(Activity activity, IronSource.AD_UNIT unitType) {
        if (!initialized) {
            LogUtils.debug(tag, "initMobileAds");
            IntegrationHelper.validateIntegration(activity);
            fetchAdvertiserIdAndInit(activity, unitType);
            IronSource.shouldTrackNetworkState(activity.getApplicationContext(), true);
            // Runs synchronously, before the advertiser-id task finishes and calls
            // IronSource.init.
            IronSource.onResume(activity);

            // Set before the asynchronous init completes, so a second request during the id fetch
            // does not start another init.
            initialized = true;
        }


    }

    /**
     * Uses the same checks as createInterstitial, nested. Unlike the interstitial path, the
     * listener is attached immediately rather than after loadDelayMillis.
     */
    private void initRewardedAd(final Activity activity, final RewardedCallback rewardedCallback) {
        LogUtils.debug(tag, "initRewardedAd");
        Clock.currentTime();

        // App is in foreground
        if (!AppState.isInBackground()) {

            if (DependencyUtils.isGarrevoAvailable()) {

                GarrevoConfig config = getConfig(activity);

                // Advertising must be enabled
                if (!config.isAdvertiseEnabled()) {
                    if (adListener != null) {
                        adListener.onAdFailed("is", "Advertise not enable");
                    }
                    return;
                }

                if (config.getToken() != null && !config.getToken().isEmpty()) {

                    initSdk(activity, IronSource.AD_UNIT.REWARDED_VIDEO);

                    IronSource.setRewardedVideoListener(new RewardedVideoListener() {
                        @Override
                        public void onRewardedVideoAdOpened() {
                            LogUtils.debug(tag, "onRewardedVideoAdOpened");

                            // IronSource stays paused while the video is full screen;
                            // onRewardedVideoAdClosed resumes it.
                            IronSource.onPause(activity);

                            if (rewardedCallback != null) {
                                rewardedCallback.onRewardedVideoAdOpened();
                            }

                            if (adListener != null) {
                                adListener.onAdShown("is");
                            }
                        }

                        @Override
                        public void onRewardedVideoAdClosed() {
                            LogUtils.debug(tag, "onRewardedVideoAdClosed");
                            IronSource.onResume(activity);

                            if (rewardedCallback != null) {
                                rewardedCallback.onRewardedVideoAdClosed();
                            }
                        }

                        @Override
                        public void onRewardedVideoAvailabilityChanged(boolean available) {
                            LogUtils.debug(tag, "onRewardedVideoAvailabilityChanged " + available);
                            // True reports a load to both receivers. False reports "No ads to
                            // show" to adListener only, so a failure can follow an earlier success
                            // once availability drops.
                            if (available) {
                                if (rewardedCallback != null) {
                                    rewardedCallback.onRewardedVideoAdLoaded();
                                }
                                if (adListener != null) {
                                    adListener.onAdLoaded("is", null);
                                }

                            } else {
                                if (adListener != null) {
                                    adListener.onAdFailed("is", "No ads to show");
                                }
                            }
                        }

                        @Override
                        public void onRewardedVideoAdStarted() {
                            LogUtils.debug(tag, "onRewardedVideoAdStarted");
                        }

                        @Override
                        public void onRewardedVideoAdEnded() {
                            LogUtils.debug(tag, "onRewardedVideoAdEnded");
                        }

                        @Override
                        public void onRewardedVideoAdRewarded(Placement placement) {
                            LogUtils.debug(tag, "onRewardedVideoAdRewarded");
                            if (rewardedCallback != null) {
                                // The only place the reward callback fires.
                                rewardedCallback.onRewarded();
                            }
                        }

                        @Override
                        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                            LogUtils.debug(tag, "onRewardedVideoAdShowFailed " + ironSourceError.getErrorMessage());
                            if (adListener != null) {
                                adListener.onAdFailed("is", ironSourceError.getErrorMessage());
                            }
                        }

                        @Override
                        public void onRewardedVideoAdClicked(Placement placement) {
                            LogUtils.debug(tag, "onRewardedVideoAdClicked");
                            if (adListener != null) {
                                adListener.onAdClicked("is",null);
                            }
                        }
                    });
                } else {
                    if (adListener != null) {
                        adListener.onAdFailed("is", "token not available");
                    }
                }

            } else {
                if (adListener != null) {
                    adListener.onAdFailed("is", "Vexor not available");
                }
            }

        } else {
            if (adListener != null) {
                adListener.onAdFailed("is", "app in background");
            }
        }

    }

    void readAttributes(AttributeSet attrs, Context context) {

        // The string is read and the TypedArray recycled before parsing. A null or empty value
        // keeps the current size; an unrecognized one sets it to null.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GarrevoBannerAd);
        String bannerSizeValue = ta.getString(R.styleable.GarrevoBannerAd_banner_size);
        ta.recycle();
        if (bannerSizeValue != null && !bannerSizeValue.equals("")) {
            bannerSize = parseBannerSize(bannerSizeValue);
        }
    }

    void showBanner(final Activity activity, final GarrevoBannerAd banner, final AdEventListener adEventListener) {
        Clock.currentTime();

        LogUtils.debug(tag, "initBanner");

        // A null bannerSize blocks the banner here, together with the background and availability
        // checks.
        if (!AppState.isInBackground() && DependencyUtils.isGarrevoAvailable() && bannerSize != null) {
            GarrevoConfig config = getConfig(banner.getContext());

            if (!config.isAdvertiseEnabled()) {
                if (adEventListener != null) {
                    adEventListener.onAdFailed("is", "Advertise not enable");
                }
                return;
            }

            if (config.getToken() != null && !config.getToken().isEmpty()) {
                // Registered before the load starts, so the lifecycle callbacks can find this
                // activity's banner on resume.
                activeBanners.put(activity.hashCode(), banner);

                adListener = adEventListener;
                initSdk(activity, IronSource.AD_UNIT.BANNER);

                // The no-argument Handler binds to the calling thread's Looper, so showBanner must
                // run on a thread that has one, such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadBannerAd(banner, activity);
                    }
                }, loadDelayMillis);

            } else {
                if (adEventListener != null) {
                    adEventListener.onAdFailed("is", "token not available");
                }
            }

        } else {
            if (adEventListener != null) {
                adEventListener.onAdFailed("is", AppState.isInBackground() ? "app in background" :
                        !DependencyUtils.isGarrevoAvailable() ? "Vexor not available"
                                : "Banner size not available");
            }
        }
    }

    /**
     * Reuses the shared layout if one exists and moves it into this banner at once. Otherwise it
     * creates a layout, installs the listener and loads it.
     */
    private void loadBannerAd(final GarrevoBannerAd banner, final Activity activity) {
        LogUtils.debug(tag, "initAdViewBanner");
        // A finishing activity gets no banner and no event.
        if (activity.isFinishing()) {
            return;
        }

        final ISBannerSize size = bannerSize;
        // On the reuse path, loaded and shown events fire immediately without a new network load,
        // unless this banner is marked failed.
        if (bannerLayout != null) {
            if (banner.isFailed()) {
                return;
            }

            if (adListener != null) {
                adListener.onAdLoaded("is", null);
            }
            if (adListener != null) {
                adListener.onAdShown("is");
            }
            // The cast assumes the current parent is a GarrevoBannerAd. Detaching it from its
            // old banner is required, because a view with a parent cannot be added to another
            // one.
            GarrevoBannerAd parent = (GarrevoBannerAd) bannerLayout.getParent();
            if (parent != banner && parent != null) {
                parent.removeAllViews();
            }

            // The banner is cleared first, so it ends up holding only the shared layout.
            banner.removeAllViews();
            banner.addView(bannerLayout);

            if (banner.getBannerCallback() != null) {
                banner.getBannerCallback().onAdLoaded();
            }
        } else {

            // A null result from createBanner is only logged; no failure reaches the listeners.
            bannerLayout = IronSource.createBanner(activity, size);
            if (bannerLayout != null) {
                bannerLayout.setBannerListener(new BannerListener() {
                    @Override
                    public void onBannerAdLoaded() {
                        LogUtils.debug(tag, "onBannerAdLoaded");
                        if (banner.isFailed()) {
                            return;
                        }
                        if (adListener != null) {
                            adListener.onAdLoaded("is", null);
                        }
                        if (adListener != null) {
                            adListener.onAdShown("is");
                        }
                        // Checked again because the failure handler may have set the static layout
                        // to null.
                        if (bannerLayout != null) {
                            GarrevoBannerAd parent = (GarrevoBannerAd) bannerLayout.getParent();
                            if (parent != banner && parent != null) {
                                parent.removeAllViews();
                            }

                            banner.removeAllViews();
                            banner.addView(bannerLayout);

                            if (banner.getBannerCallback() != null) {
                                banner.getBannerCallback().onAdLoaded();
                            }
                        }
                        // Registered on each successful load; these callbacks let
                        // onActivityResumed move the shared layout back into the resumed
                        // activity's banner.
                        ActivityLifecycleRegistry.getInstance().register(lifecycleCallbacks);
                    }

                    @Override
                    public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
                        LogUtils.debug(tag, "onBannerAdLoadFailed " + ironSourceError);
                        if (adListener != null) {
                            adListener.onAdFailed("is", ironSourceError.getErrorMessage());
                        }
                        // Destroying the banner when unable to load
                        IronSource.destroyBanner(bannerLayout);
                        // Clearing it makes the next loadBannerAd create and load a new layout
                        // instead of reusing this one.
                        bannerLayout = null;
                        // Drops this activity's banner, so a later resume does not re-attach the
                        // layout there.
                        activeBanners.remove(activity.hashCode());
                    }

                    @Override
                    public void onBannerAdClicked() {
                        LogUtils.debug(tag, "onBannerAdClicked");
                    }

                    @Override
                    public void onBannerAdScreenPresented() {
                        LogUtils.debug(tag, "onBannerAdScreenPresented");
                        if (banner.getBannerCallback() != null) {
                            banner.getBannerCallback().onAdOpened();
                        }
                        if (adListener != null) {
                            // The presented screen is reported to adListener as a click.
                            adListener.onAdClicked("is",null);
                        }
                    }

                    @Override
                    public void onBannerAdScreenDismissed() {
                        LogUtils.debug(tag, "onBannerAdScreenDismissed");
                        if (banner.getBannerCallback() != null) {
                            banner.getBannerCallback().onAdClosed();
                        }
                    }

                    @Override
                    public void onBannerAdLeftApplication() {
                        LogUtils.debug(tag, "onBannerAdLeftApplication");
                    }
                });
                IronSource.loadBanner(bannerLayout);

            } else {
                LogUtils.debug(tag, "mIronSourceBannerLayout is null");
            }

        }

    }

    /**
     * Only resume and destroy do work. Banners are found by the Activity's hashCode, matching the
     * key showBanner used.
     */
    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            GarrevoBannerAd currentAdBanner = activeBanners.get(activity.hashCode());
            if (currentAdBanner != null) {
                // Skips banners marked failed and the case where no shared layout exists.
                if (bannerLayout != null && !currentAdBanner.isFailed()) {
                    // The parent is detached only when it is a GarrevoBannerAd, and only if it is
                    // not the banner being filled.
                    if (bannerLayout.getParent() != null && bannerLayout.getParent() instanceof GarrevoBannerAd) {
                        GarrevoBannerAd parent = (GarrevoBannerAd) bannerLayout.getParent();
                        if (parent != currentAdBanner && parent != null) {
                            parent.removeAllViews();
                        }

                    }

                    // Moving the shared layout here makes it follow whichever registered activity
                    // was resumed most recently.
                    currentAdBanner.removeAllViews();
                    currentAdBanner.addView(bannerLayout);
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            GarrevoBannerAd currentAdBanner = activeBanners.get(activity.hashCode());
            if (currentAdBanner != null) {
                // Removing the entry keeps the map from holding a destroyed activity's banner.
                activeBanners.remove(activity.hashCode());
            }
        }
    };

    private void fetchAdvertiserIdAndInit(final Activity activity, final IronSource.AD_UNIT unitType) {
        // The advertiser-id lookup runs off the main thread in doInBackground; onPostExecute then
        // calls initIronSource on the UI thread.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                LogUtils.debug(tag, "startIronSourceInitTask doInBackground");

                return IronSource.getAdvertiserId(activity.getApplicationContext());
            }

            @Override
            protected void onPostExecute(String userId) {
                LogUtils.debug(tag, "startIronSourceInitTask onPostExecute");

                // A null or empty id is replaced by the literal "userId".
                userId = TextUtils.isEmpty(userId) ? "userId" : userId;
                initIronSource(appKey, userId, activity, unitType);
            }
        }.execute();
    }

    /**
     * The user id and privacy flags are set before IronSource.init, so they apply from the first
     * request.
     */
    private void initIronSource(String appKey, String userId, Activity activity, IronSource.AD_UNIT unitType) {
        IronSource.setUserId(userId);

        // When doNotSell is true, do_not_sell is "true" and consent is false; otherwise
        // do_not_sell is "false" and consent is true.
        if (AdPrefs.doNotSell) {
            IronSource.setMetaData("do_not_sell", "true");
            IronSource.setConsent(false); // GDPR

        } else {
            IronSource.setConsent(true); // GDPR
            IronSource.setMetaData("do_not_sell", "false");
        }

        IronSource.init(activity, appKey, unitType);

        LogUtils.debug(tag, "initIronSource");
    }
}
