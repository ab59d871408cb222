/*
 * Runs AdMob interstitial, rewarded video, banner, MREC and native ad requests for the SDK, and
 * reports each outcome to an AdEventListener and to AnalyticsLogger. Every request path passes the
 * same gate in order: the app is not in the background, Garrevo is available, advertising is
 * enabled in GarrevoConfig, and both the app token and the format's token are non-empty. initAds
 * then runs once per process, and a request is built that carries "npa"="1" when
 * AdPrefs.nonPersonalizedAds is set; if the caller is not on the main looper, the request is
 * posted to the UI thread. The listener and requestStartTime fields are shared by all formats and
 * overwritten by each request, and the anonymous ad listeners read them when their events fire.
 * The cached interstitial and rewarded objects follow a load, is...Loaded, show cycle, and each
 * show replaces the cached object with a fresh request.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.List;

import me.garrevo.cheshmakplussdk.R;
import me.garrevo.cheshmakplussdk.core.AppState;
import me.garrevo.cheshmakplussdk.core.GarrevoConfig;
import me.garrevo.cheshmakplussdk.core.GarrevoManager;
import me.garrevo.cheshmakplussdk.core.Clock;
import me.garrevo.cheshmakplussdk.core.log.AnalyticsLogger;
import me.garrevo.cheshmakplussdk.core.log.LogCategory;
import me.garrevo.cheshmakplussdk.core.log.LogUtils;
import me.garrevo.cheshmakplussdk.core.utils.AdPrefs;
import me.garrevo.cheshmakplussdk.core.utils.DependencyUtils;

class AdMobProvider {
    /**
     * Static, so one flag covers every instance in the process. It is set only after both
     * initialisation steps succeed, so a NameNotFoundException leaves it false and the next
     * request tries again.
     */
    private static boolean adsInitialized = false;

    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Size used for banner requests. applyBannerSizeAttributes may replace it, with null for an
     * unknown code, and requestBanner then refuses with "Banner size not available".
     */
    private AdSize bannerSize = AdSize.a;
    /**
     * Size used for MREC requests; nothing in this class reassigns it, so the banner_size
     * attribute has no effect on MRECs.
     */
    private AdSize mrecSize = AdSize.e;

    /**
     * Set at the start of every create or request call and read by the load and failure callbacks
     * to compute AdNetworkLatency. A later request of any format resets it, so a callback from an
     * earlier request measures from the newer start.
     */
    private long requestStartTime;

    /**
     * Manifest meta-data key that initAds writes the Garrevo app id under before initialisation.
     */
    private String appIdMetaKey = "com.google.android.gms.ads.APPLICATION_ID";
    /**
     * Shared listener read lazily by every anonymous ad listener, so events from earlier ads go to
     * whichever listener was stored last.
     */
    private AdEventListener listener;


    /**
     * Maps the banner_size attribute code to a size constant by exact string match. For example
     * "2" returns AdSize.c and "3" returns AdSize.e, the same constant mrecSize starts with. "1",
     * any other unlisted code and text with spaces all return null. The parameter shadows the
     * field of the same name.
     */
    private AdSize parseAdSize(String bannerSize) {
        if (bannerSize.equals("0")) {
            return AdSize.a;
        }

        if (bannerSize.equals("2")) {
            return AdSize.c;
        }

        if (bannerSize.equals("3")) {
            return AdSize.e;
        }

        if (bannerSize.equals("4")) {
            return AdSize.b;
        }

        if (bannerSize.equals("5")) {
            return AdSize.d;
        }

        if (bannerSize.equals("6")) {
            return AdSize.g;
        }

        return null;
    }

    /**
     * Prefers the existing GarrevoConfig singleton and falls back to the context-based getInstance
     * only when no instance exists yet.
     */
    private GarrevoConfig getConfig(Context context) {
        GarrevoConfig garrevoConfig = GarrevoConfig.getInstance();
        if (garrevoConfig == null) {
            garrevoConfig = GarrevoConfig.getInstance(context);
        }

        return garrevoConfig;
    }

    /**
     * Guarded by the static flag, so the work runs once per process no matter which format asks
     * first. The app id from GarrevoManager is written into the application's meta-data bundle
     * under appIdMetaKey, then passed to MobileAds.b. A failed package lookup throws
     * NameNotFoundException, which every caller catches and reports through onAdFailed.
     */
    private void initAds(Context context) throws PackageManager.NameNotFoundException {
        if (!adsInitialized) {
            // GET_META_DATA is needed for metaData to be filled in on the returned
            // ApplicationInfo.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            bundle.putString(this.appIdMetaKey, GarrevoManager.getInstance().getAppId());
            MobileAds.b(context, GarrevoManager.getInstance().getAppId());
            // Set last, so the flag stays false if either earlier step throws.
            adsInitialized = true;
        }
    }

    /**
     * Returns a new InterstitialAd that already has its listener and a request, or null after
     * telling the shared listener why. Checks run in this order: background or unavailable
     * Garrevo, advertising disabled, missing app or interstitial token, then init and unit-id
     * lookup. Each check returns on the first failure, so only one reason is reported.
     */
    InterstitialAd createInterstitial(final Activity activity, final InterstitialCallback interstitialCallback) {
        // Stamped before the checks, so a rejected call still moves the latency baseline used by
        // other pending ads.
        requestStartTime = Clock.currentTime();

        if (AppState.isInBackground() || !DependencyUtils.isGarrevoAvailable()) {
            LogUtils.log("Interstitial", "isBackground");

            if (this.listener != null) {
                // When the app is in the background and Garrevo is also unavailable, only "app in
                // background" is reported.
                this.listener.onAdFailed("admob", AppState.isInBackground() ? "app in background" : "Garrevo not available");
            }

            return null;
        }

        // Captured as final because the onAdOpened callback uses this same config object to raise
        // the show count.
        final GarrevoConfig config = getConfig(activity);
        if (!config.isAdvertiseEnabled()) {
            if (listener != null) {
                listener.onAdFailed("admob", "Advertise not enable");
            }
            return null;
        }

        // A null token and an empty token are treated the same and both give "token not
        // available".
        if (config.getAppToken() == null || config.getAppToken().isEmpty() || config.getInterstitialToken() == null || config.getInterstitialToken().isEmpty()) {
            if (this.listener != null) {
                this.listener.onAdFailed("admob", "token not available");
            }
            return null;
        }

        try {
            initAds(activity);
            final InterstitialAd interstitialAd = new InterstitialAd(activity);
            String interstitialId = GarrevoManager.getInstance().getInterstitialAdUnitId(activity);

            // Unit-id lookups return an error message instead of an id when they fail; a value
            // starting with "error" is forwarded to the listener unchanged and the ad object is
            // dropped.
            if (interstitialId.startsWith("error")) {
                if(this.listener != null){
                    this.listener.onAdFailed("admob", interstitialId);
                }

                return null;
            }

            interstitialAd.g(GarrevoManager.getInstance().getInterstitialAdUnitId(activity));
            // Events fan out to two places. The per-call interstitialCallback gets load, open and
            // close. The shared listener gets click, load failure, load and open, the last
            // reported as onAdShown.
            interstitialAd.e(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();

                    if (listener != null) {
                        listener.onAdClicked("admob", null);
                    }
                }

                // Closing reaches only the per-call callback; the shared listener is not told.
                public void onAdClosed() {
                    super.onAdClosed();
                    if (interstitialCallback != null) {
                        interstitialCallback.onAdClosed();
                    }
                }

                // The numeric code is appended to the message; for example code 3 gives "Failed to
                // load id is :3". Unlike the rewarded and banner paths, this failure is not sent
                // to AnalyticsLogger.
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);

                    if (listener != null) {
                        listener.onAdFailed("admob", "Failed to load id is :" + errorCode);
                    }
                }

                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                public void onAdLoaded() {
                    super.onAdLoaded();

                    if (interstitialCallback != null) {
                        interstitialCallback.onAdLoaded();
                    }

                    if (listener != null) {
                        listener.onAdLoaded("admob", null);
                    }

                    // Latency is now minus requestStartTime; a request stamped at 1000 that loads
                    // at 1450 logs 450, in Clock.currentTime units.
                    AnalyticsLogger.log(
                            AnalyticsLogger.LogLevel.VERBOSE,
                            LogCategory.ADS,
                            AnalyticsLogger.param("AdNetworkLatency", Clock.currentTime() - requestStartTime),
                            AnalyticsLogger.param("AdType", "interstitial"),
                            AnalyticsLogger.param("AdNetworkSuccess", true),
                            AnalyticsLogger.param("AdNetworkName", "admob")
                    );

                    onInterstitialLoaded();
                }

                public void onAdOpened() {
                    super.onAdOpened();

                    if (interstitialCallback != null) {
                        interstitialCallback.onAdOpened();
                    }

                    // Counts openings on the config, for example 4 becomes 5. The last show time
                    // read by showInterstitial is not updated here.
                    config.setInterstitialShowCount(config.getInterstitialShowCount() + 1);

                    if (listener != null) {
                        listener.onAdShown("admob");
                    }
                }

                public void onAdImpression() {
                    super.onAdImpression();
                }
            });
            // The request is sent only after the listener is attached, so load events go through
            // the callbacks above.
            fetchInterstitial(interstitialAd, activity);
            return interstitialAd;


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An init failure is reported with the exception message and null is returned, so
            // loadInterstitial stores null and isInterstitialLoaded will try to create the ad
            // again.
            if(this.listener != null){
                this.listener.onAdFailed("admob", e.getMessage());
            }

            return null;
        }
    }

    /**
     * Same gate as the interstitial path, but it checks the rewarded token and looks up the unit
     * id before initAds runs. Returns the object from MobileAds.a with listener setup and loading
     * under way or queued, or null after a reported failure.
     */
    public RewardedVideoAd createRewardedVideoAd(final Activity activity, final RewardedCallback rewardedCallback) {
        this.requestStartTime = Clock.currentTime();

        if (AppState.isInBackground() || !DependencyUtils.isGarrevoAvailable()) {
            if (this.listener != null) {
                this.listener.onAdFailed("admob", AppState.isInBackground() ? "app in background" : "Garrevo not available");
            }

            return null;
        }

        GarrevoConfig config = getConfig(activity);
        if (!config.isAdvertiseEnabled()) {
            if (listener != null) {
                listener.onAdFailed("admob", "Advertise not enable");
            }
            return null;
        }

        if (config.getAppToken() == null || config.getAppToken().isEmpty() || config.getRewardedToken() == null || config.getRewardedToken().isEmpty()) {
            if (this.listener != null) {
                this.listener.onAdFailed("admob", "token not available");
            }
            return null;
        }

        // A unit id starting with "error" is forwarded as the failure reason, and initialisation
        // is skipped entirely.
        String rewardedId = GarrevoManager.getInstance().getRewardedAdUnitId(activity);
        if (rewardedId.startsWith("error")) {
            if(this.listener != null){
                this.listener.onAdFailed("admob", rewardedId);
            }

            return null;
        }

        try {
            initAds(activity);
            final RewardedVideoAd rewardedAd = MobileAds.a(activity);
            // Off the main looper, listener setup and loading are posted to the UI thread, so the
            // object can be returned before either has happened. In both branches the listener is
            // attached before the load call.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setRewardedListener(rewardedCallback, rewardedAd);
                        loadRewardedAd(rewardedAd, activity);
                    }
                });
            } else {
                setRewardedListener(rewardedCallback, rewardedAd);
                loadRewardedAd(rewardedAd, activity);
            }

            return rewardedAd;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onAdFailed("admob", e.getMessage());
            }
            return null;
        }
    }

    /**
     * Builds a fresh request, adding AdMobAdapter extras with "npa"="1" when non-personalized ads
     * are requested. It then passes the rewarded unit id, looked up again from GarrevoManager,
     * together with the request to W.
     */
    private void loadRewardedAd(RewardedVideoAd rewardedAd, Activity activity) {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (AdPrefs.nonPersonalizedAds) {
            Bundle extras = new Bundle();
            // "npa"="1" in AdMobAdapter extras is the AdMob convention for asking for
            // non-personalized ads.
            extras.putString("npa", "1");
            builder.b(AdMobAdapter.class, extras);
        }

        AdRequest advertiseRequest = builder.d();
        rewardedAd.W(GarrevoManager.getInstance().getRewardedAdUnitId(activity), advertiseRequest);
    }

    /**
     * Bridges rewarded events. Load, open and load failure reach the shared listener; reward and
     * close reach only the per-call callback. Video start, completion and leaving the app are
     * ignored.
     */
    private void setRewardedListener(final RewardedCallback rewardedCallback, RewardedVideoAd rewardedVideoAd) {
        rewardedVideoAd.X(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                if (rewardedCallback != null) {
                    rewardedCallback.onRewardedVideoAdLoaded();
                }

                if (listener != null) {
                    listener.onAdLoaded("admob", null);
                }

                // Success analytics for rewarded ads carry AdType "rewarded" and the latency since
                // requestStartTime.
                AnalyticsLogger.log(
                        AnalyticsLogger.LogLevel.VERBOSE,
                        LogCategory.ADS,
                        AnalyticsLogger.param("AdNetworkLatency", Clock.currentTime() - requestStartTime),
                        AnalyticsLogger.param("AdType", "rewarded"),
                        AnalyticsLogger.param("AdNetworkSuccess", true),
                        AnalyticsLogger.param("AdNetworkName", "admob")
                );
            }

            @Override
            public void onRewardedVideoAdOpened() {
                if (rewardedCallback != null) {
                    rewardedCallback.onRewardedVideoAdOpened();
                }

                if (listener != null) {
                    listener.onAdShown("admob");
                }
            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // The RewardItem is not read, so the callback learns that a reward happened but
                // not its type or amount.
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
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int error) {
                // Failures go to the listener and are also logged with AdNetworkSuccess false and
                // the same message text.
                if(listener != null){
                    listener.onAdFailed("admob", "Failed to load id is :" + error);
                }

                AnalyticsLogger.log(
                        AnalyticsLogger.LogLevel.VERBOSE,
                        LogCategory.ADS,
                        AnalyticsLogger.param("AdNetworkLatency", Clock.currentTime() - requestStartTime),
                        AnalyticsLogger.param("AdType", "rewarded"),
                        AnalyticsLogger.param("AdNetworkSuccess", false),
                        AnalyticsLogger.param("AdNetworkName", "admob"),
                        AnalyticsLogger.param("ExceptionMessage", "Failed to load id is :" + error)
                );

            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });
    }

    /**
     * The listener is stored before creation, so createInterstitial's rejection messages go to
     * this listener. The result, which may be null, replaces any cached interstitial.
     */
    void loadInterstitial(final Activity activity, final InterstitialCallback interstitialCallback, AdEventListener listener) {
        this.listener = listener;
        interstitialAd = this.createInterstitial(activity, interstitialCallback);
    }

    /**
     * Same as loadInterstitial for the rewarded format: the listener is stored first and the new
     * object, or null, replaces the cached one.
     */
    void loadRewardedVideo(final Activity activity, final RewardedCallback rewardedCallback, AdEventListener listener) {
        this.listener = listener;
        rewardedVideoAd = this.createRewardedVideoAd(activity, rewardedCallback);
    }

    void applyBannerSizeAttributes(AttributeSet attrs, Context context) {
        // Reads the banner_size string from the GarrevoBannerAd styleable; the TypedArray is
        // recycled right after the single read, as its contract requires.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GarrevoBannerAd);
        String bannerSize = ta.getString(R.styleable.GarrevoBannerAd_banner_size);
        ta.recycle();
        // A missing or empty attribute keeps the current size; any other value goes through
        // parseAdSize, so an unknown code stores null.
        if (bannerSize != null && !bannerSize.equals("")) {
            this.bannerSize = this.parseAdSize(bannerSize);
        }
    }

    private void onInterstitialLoaded() {

    }

    /**
     * Does nothing for a null ad. Otherwise it builds a request, with "npa" extras when needed,
     * and passes it to d. The work is posted to the UI thread when the caller is off the main
     * looper. Both branches build the same request.
     */
    void fetchInterstitial(final InterstitialAd interstitialAd, Activity activity) {
        if (interstitialAd != null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdRequest.Builder builder = new AdRequest.Builder();

                        if (AdPrefs.nonPersonalizedAds) {
                            Bundle extras = new Bundle();
                            extras.putString("npa", "1");
                            builder.b(AdMobAdapter.class, extras);
                        }

                        AdRequest advertiseRequest = builder.d();
                        interstitialAd.d(advertiseRequest);
                    }
                });
            } else {
                AdRequest.Builder builder = new AdRequest.Builder();
                if (AdPrefs.nonPersonalizedAds) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    builder.b(AdMobAdapter.class, extras);
                }

                AdRequest advertiseRequest = builder.d();
                interstitialAd.d(advertiseRequest);
            }
        }
    }

    /**
     * object is expected to be a GarrevoBannerAd or a GarrevoMrecAd. For any other type,
     * bannerId stays "" and context stays null. An empty id does not start with "error", so the
     * request still goes ahead.
     */
    private void loadBannerAd(final Object object, final Activity activity) {
        // Starts from the banner size; the MREC branch below swaps in mrecSize and the MREC unit
        // id.
        AdSize adSize = this.bannerSize;
        String bannerId = "";
        Context context = null;
        if (object instanceof GarrevoBannerAd) {
            GarrevoBannerAd bannerAd = (GarrevoBannerAd) object;
            context = bannerAd.getContext();

            adSize = this.bannerSize;
            bannerId = GarrevoManager.getInstance().getBannerAdUnitId(context);
        } else if (object instanceof GarrevoMrecAd) {
            GarrevoMrecAd mrecAd = (GarrevoMrecAd) object;
            context = mrecAd.getContext();

            adSize = this.mrecSize;
            bannerId = GarrevoManager.getInstance().getMrecAdUnitId(context);
        }

        // An error-prefixed unit id is reported and stops the request before any view is created.
        if (bannerId.startsWith("error")) {
            if(listener != null){
                listener.onAdFailed("admob", bannerId);
            }
            return;
        }

        // The AdView is built from the container's context, and its size is set only when one is
        // known.
        final AdView advertiseView = new AdView(context);
        if (adSize != null) {
            advertiseView.setAdSize(adSize);
        }

        advertiseView.setAdUnitId(bannerId);

        // Routes close, open and load events to the callback of whichever container type was
        // passed in, and sends click, open, load and failure events to the shared listener.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();

                if (listener != null) {
                    listener.onAdClicked("admob", null);
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (object instanceof GarrevoBannerAd) {
                    GarrevoBannerAd bannerAd = (GarrevoBannerAd) object;
                    if (bannerAd.getBannerCallback() != null) {
                        bannerAd.getBannerCallback().onAdClosed();
                    }
                } else if (object instanceof GarrevoMrecAd) {
                    GarrevoMrecAd mrecAd = (GarrevoMrecAd) object;
                    if (mrecAd.getMrecCallback() != null) {
                        mrecAd.getMrecCallback().onAdClosed();
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The listener message reads "Failed number is :" plus the code, while the
                // analytics ExceptionMessage uses "Failed to load id is :" plus the code; for code
                // 2 these are "Failed number is :2" and "Failed to load id is :2".
                super.onAdFailedToLoad(errorCode);
                if (listener != null) {
                    listener.onAdFailed("admob", "Failed number is :" + errorCode);
                }

                AnalyticsLogger.log(
                        AnalyticsLogger.LogLevel.VERBOSE,
                        LogCategory.ADS,
                        AnalyticsLogger.param("AdNetworkLatency", Clock.currentTime() - requestStartTime),
                        AnalyticsLogger.param("AdType", "banner"),
                        AnalyticsLogger.param("AdNetworkSuccess", false),
                        AnalyticsLogger.param("AdNetworkName", "admob"),
                        AnalyticsLogger.param("ExceptionMessage", "Failed to load id is :" + errorCode)
                );
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // Loaded and shown are both reported the moment the ad loads, before the
                // container's failed state is checked.
                if (listener != null) {
                    listener.onAdLoaded("admob", null);
                }

                if (listener != null) {
                    listener.onAdShown("admob");
                }

                if (object instanceof GarrevoBannerAd) {
                    GarrevoBannerAd bannerAd = (GarrevoBannerAd) object;
                    // A banner marked failed keeps its existing children and gets no callback. A
                    // banner that is not failed has its children replaced by the new AdView.
                    if (!bannerAd.isFailed()) {
                        bannerAd.removeAllViews();
                        bannerAd.addView(advertiseView);
                        if (bannerAd.getBannerCallback() != null) {
                            bannerAd.getBannerCallback().onAdLoaded();
                        }
                        AnalyticsLogger.log(
                                AnalyticsLogger.LogLevel.VERBOSE,
                                LogCategory.ADS,
                                AnalyticsLogger.param("AdType", "banner"),
                                AnalyticsLogger.param("AdNetworkLatency", Clock.currentTime() - requestStartTime),
                                AnalyticsLogger.param("AdNetworkSuccess", true),
                                AnalyticsLogger.param("AdNetworkName", "admob")
                        );
                    }
                } else if (object instanceof GarrevoMrecAd) {
                    GarrevoMrecAd mrecAd = (GarrevoMrecAd) object;

                    // Unlike the banner branch, an MREC clears its children whether or not it is
                    // failed, so a failed MREC ends up empty. Its success analytics also use
                    // AdType "banner".
                    boolean isFailed = mrecAd.isFailed();
                    mrecAd.removeAllViews();
                    if (!isFailed) {
                        mrecAd.addView(advertiseView);
                        if (mrecAd.getMrecCallback() != null) {
                            mrecAd.getMrecCallback().onAdLoaded();
                        }

                        AnalyticsLogger.log(
                                AnalyticsLogger.LogLevel.VERBOSE,
                                LogCategory.ADS,
                                AnalyticsLogger.param("AdType", "banner"),
                                AnalyticsLogger.param("AdNetworkLatency", Clock.currentTime() - requestStartTime),
                                AnalyticsLogger.param("AdNetworkSuccess", true),
                                AnalyticsLogger.param("AdNetworkName", "admob")
                        );
                    }
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (object instanceof GarrevoBannerAd) {
                    GarrevoBannerAd bannerAd = (GarrevoBannerAd) object;
                    if (bannerAd.getBannerCallback() != null) {
                        bannerAd.getBannerCallback().onAdOpened();
                    }
                } else if (object instanceof GarrevoMrecAd) {
                    GarrevoMrecAd mrecAd = (GarrevoMrecAd) object;
                    if (mrecAd.getMrecCallback() != null) {
                        mrecAd.getMrecCallback().onAdOpened();
                    }
                }

                // Opening is reported to the shared listener as a click.
                if (listener != null) {
                    listener.onAdClicked("admob", null);
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        };

        advertiseView.setAdListener(adListener);
        // Request building and the call to b are posted to the UI thread when this runs off the
        // main looper; otherwise they run inline.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdRequest.Builder builder = new AdRequest.Builder();

                    if (AdPrefs.nonPersonalizedAds) {
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");
                        builder.b(AdMobAdapter.class, extras);
                    }

                    AdRequest advertiseRequest = builder.d();
                    advertiseView.b(advertiseRequest);
                }
            });
        } else {
            AdRequest.Builder builder = new AdRequest.Builder();

            if (AdPrefs.nonPersonalizedAds) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                builder.b(AdMobAdapter.class, extras);
            }

            AdRequest advertiseRequest = builder.d();
            advertiseView.b(advertiseRequest);
        }
    }

    /**
     * Takes the context from a GarrevoBannerAd or GarrevoMrecAd, runs the banner gate, then
     * initialises and loads. Rejections go straight to advertiseEventListener.
     */
    void requestBanner(Object object, AdEventListener advertiseEventListener, final Activity activity) {
        this.requestStartTime = Clock.currentTime();
        Context context = null;
        if (object instanceof GarrevoBannerAd) {
            GarrevoBannerAd bannerAd = (GarrevoBannerAd) object;
            context = bannerAd.getContext();
        }

        if (object instanceof GarrevoMrecAd) {
            GarrevoMrecAd mrecAd = (GarrevoMrecAd) object;
            context = mrecAd.getContext();
        }

        // The null-size case is checked here for both banners and MRECs, although only banners use
        // bannerSize. The reason falls through in order: background first, then Garrevo
        // availability, then size.
        if (AppState.isInBackground() || !DependencyUtils.isGarrevoAvailable() || this.bannerSize == null) {
            if (advertiseEventListener != null) {
                advertiseEventListener.onAdFailed("admob", AppState.isInBackground() ? "app in background" : (!DependencyUtils.isGarrevoAvailable() ? "Garrevo not available" : "Banner size not available"));
            }
            return;
        }

        // context stays null when object is neither a GarrevoBannerAd nor a GarrevoMrecAd.
        GarrevoConfig config = getConfig(context);
        if (!config.isAdvertiseEnabled()) {
            if (advertiseEventListener != null) {
                advertiseEventListener.onAdFailed("admob", "Advertise not enable");
            }
            return;
        }
        // Banners and MRECs are both checked against the banner token.
        if (config.getAppToken() == null || config.getAppToken().isEmpty() || config.getBannerToken() == null || config.getBannerToken().isEmpty()) {
            if (advertiseEventListener != null) {
                advertiseEventListener.onAdFailed("admob", "token not available");
            }
            return;
        }

        // Stored only after every check passes, unlike loadInterstitial. A rejected banner request
        // therefore leaves the previous shared listener in place.
        this.listener = advertiseEventListener;

        try {
            initAds(context);
            loadBannerAd(object, activity);
        } catch (PackageManager.NameNotFoundException e) {
            if (advertiseEventListener != null) {
                advertiseEventListener.onAdFailed("admob", e.getMessage());
            }
            e.printStackTrace();
        }
    }


    /**
     * Native counterpart of requestBanner. The activity comes from nativeBanner, the native token
     * is checked, and the shared listener is replaced only once the gate passes.
     */
    void requestNativeBanner(final GarrevoNativeBannerAd nativeBanner, AdEventListener advertiseEventListener) {
        this.requestStartTime = Clock.currentTime();
        final Activity activity = nativeBanner.getActivity();

        if (AppState.isInBackground() || !DependencyUtils.isGarrevoAvailable()) {
            if (advertiseEventListener != null) {
                advertiseEventListener.onAdFailed("admob", AppState.isInBackground() ? "app in background" : "Garrevo not available");
            }
            return;
        }

        GarrevoConfig config = getConfig(activity);
        if (!config.isAdvertiseEnabled()) {
            if (advertiseEventListener != null) {
                advertiseEventListener.onAdFailed("admob", "Advertise not enable");
            }
            return;
        }
        if (config.getAppToken() == null || config.getAppToken().isEmpty() || config.getNativeToken() == null || config.getNativeToken().isEmpty()) {
            if (advertiseEventListener != null) {
                advertiseEventListener.onAdFailed("admob", "token not available");
            }

            return;
        }

        this.listener = advertiseEventListener;
        try {
            initAds(activity);
            loadNativeBannerAd(nativeBanner);
        } catch (PackageManager.NameNotFoundException e) {
            if (advertiseEventListener != null) {
                advertiseEventListener.onAdFailed("admob", e.getMessage());
            }
            e.printStackTrace();
        }
    }

    private void loadNativeBannerAd(final GarrevoNativeBannerAd nativeBanner) {
        final Activity activity = nativeBanner.getActivity();
        // The unit id is looked up with the native banner's own token.
        String nativeId = GarrevoManager.getInstance().getNativeAdUnitId(activity, nativeBanner.token);

        if (nativeId.startsWith("error")) {
            LogUtils.log("NativeBanner", nativeId);
            if(listener != null){
                // The "error:" prefix is stripped before reporting, so "error:X" reaches the
                // listener as "X"; the unstripped value is what gets logged.
                listener.onAdFailed("admob", nativeId.replace("error:", ""));
            }
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(activity, nativeId);

        // When a native ad arrives, the banner's layout is inflated, filled by
        // populateNativeAdView, and set as the only child of the native container.
        builder.e(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                FrameLayout nativeAdContainer = (FrameLayout) nativeBanner.getNativeAdContainer();

                // Inflated with no parent, so the root layout attributes are not applied. The root
                // view of getNativeLayout must be a UnifiedNativeAdView, or this cast throws
                // ClassCastException.
                UnifiedNativeAdView adView =
                        (UnifiedNativeAdView) nativeBanner.getActivity().getLayoutInflater().inflate(nativeBanner.getNativeLayout(), null);
                populateNativeAdView(unifiedNativeAd, adView, nativeBanner);

                nativeBanner.getNativeAdContainer().removeAllViews();
                nativeBanner.getNativeAdContainer().addView(adView);
            }
        });

        AdListener adListener = new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();

                if(listener!= null){
                    listener.onAdClicked("admob", null);
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (nativeBanner.getNativeBannerCallback() != null) {
                    nativeBanner.getNativeBannerCallback().onAdClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                if(listener != null){
                    listener.onAdFailed("admob", "Failed to load id is :" + errorCode);
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            // Load success reports loaded and shown to the listener, and calls the banner callback
            // only when nativeBanner is not marked failed. No analytics are logged on this path.
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                if (listener != null) {
                    listener.onAdLoaded("admob", null);
                }

                if (listener != null) {
                    listener.onAdShown("admob");
                }

                if (!nativeBanner.isFailed())
                    if (nativeBanner.getNativeBannerCallback() != null) {
                        nativeBanner.getNativeBannerCallback().onAdLoaded();
                    }
            }

            @Override
            public void onAdOpened() {
                // As with banners, opening is reported to the shared listener as a click after the
                // native callback runs.
                super.onAdOpened();
                if (nativeBanner.getNativeBannerCallback() != null) {
                    nativeBanner.getNativeBannerCallback().onAdOpened();
                }
                if (listener != null) {
                    listener.onAdClicked("admob", null);
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        };

        // The options object is built with no setters called, so it carries only the builder's
        // defaults.
        NativeAdOptions.Builder optionsBuilder  = new NativeAdOptions.Builder();
        NativeAdOptions options =
                optionsBuilder.a();
        builder.g(options);

        builder.f(adListener);
        final AdLoader adLoader = builder.a();

        // Loading is posted to the UI thread when called off the main looper; both branches build
        // the same request, with "npa" extras when non-personalized ads are on.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            nativeBanner.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdRequest.Builder builder = new AdRequest.Builder();

                    if (AdPrefs.nonPersonalizedAds) {
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");

                        builder.b(AdMobAdapter.class, extras);
                    }

                    AdRequest advertiseRequest = builder.d();
                    adLoader.a(advertiseRequest);
                }
            });
        } else {
            AdRequest.Builder requestBuilder = new AdRequest.Builder();

            if (AdPrefs.nonPersonalizedAds) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                requestBuilder.b(AdMobAdapter.class, extras);
            }

            AdRequest advertiseRequest = requestBuilder.d();
            adLoader.a(advertiseRequest);
        }
    }

    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView, GarrevoNativeBannerAd nativeBanner) {
        // Views are found by resource name in the host app's package. The native layout therefore
        // has to declare ids such as garrevo_ad_media and garrevo_ad_headline for each asset it
        // wants filled.
        adView.setMediaView((MediaView) adView.findViewById(nativeBanner.getActivity().getResources().getIdentifier("garrevo_ad_media", "id", nativeBanner.getActivity().getPackageName())));
        adView.setHeadlineView(adView.findViewById(nativeBanner.getActivity().getResources().getIdentifier("garrevo_ad_headline", "id", nativeBanner.getActivity().getPackageName())));
        adView.setBodyView(adView.findViewById(nativeBanner.getActivity().getResources().getIdentifier("garrevo_ad_body", "id", nativeBanner.getActivity().getPackageName())));
        adView.setCallToActionView(adView.findViewById(nativeBanner.getActivity().getResources().getIdentifier("garrevo_ad_call_to_action", "id", nativeBanner.getActivity().getPackageName())));
        adView.setIconView(adView.findViewById(nativeBanner.getActivity().getResources().getIdentifier("garrevo_ad_app_icon", "id", nativeBanner.getActivity().getPackageName())));
        adView.setPriceView(adView.findViewById(nativeBanner.getActivity().getResources().getIdentifier("garrevo_ad_price", "id", nativeBanner.getActivity().getPackageName())));
        adView.setStarRatingView(adView.findViewById(nativeBanner.getActivity().getResources().getIdentifier("garrevo_ad_stars", "id", nativeBanner.getActivity().getPackageName())));
        adView.setStoreView(adView.findViewById(nativeBanner.getActivity().getResources().getIdentifier("garrevo_ad_store", "id", nativeBanner.getActivity().getPackageName())));
        adView.setAdvertiserView(adView.findViewById(nativeBanner.getActivity().getResources().getIdentifier("garrevo_ad_advertiser", "id", nativeBanner.getActivity().getPackageName())));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.d());
        ImageView nativeAdImage = adView.findViewById(nativeBanner.getActivity().getResources().getIdentifier("garrevo_ad_image", "id", nativeBanner.getActivity().getPackageName()));

        // Optional assets: hide the view when the ad has no value for it.
        if (adView.getBodyView() != null) {
            if (nativeAd.b() == null) {
                // INVISIBLE keeps the body's space in the layout, so a missing body leaves a gap
                // instead of shifting other views.
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.b());
            }
        }

        if (adView.getCallToActionView() != null) {
            if (nativeAd.c() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.c());
            }
        }

        if (adView.getIconView() != null) {
            if (nativeAd.e() == null) {
                // The icon alone uses GONE, so a missing icon gives its space back to the layout.
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(
                        nativeAd.e().a());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        }

        if (adView.getPriceView() != null) {
            if (nativeAd.g() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.g());
            }
        }

        if (adView.getStoreView() != null) {
            if(nativeAd.i() == null){
                adView.getStoreView().setVisibility(View.INVISIBLE);
            }else{
                adView.getStoreView().setVisibility(View.VISIBLE);

                ((TextView) adView.getStoreView()).setText(nativeAd.i());
            }
        }

        if (adView.getStarRatingView() != null) {
            if (nativeAd.h() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.h().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
        }

        if (adView.getAdvertiserView() != null) {
            if (nativeAd.a() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.a());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        }

        // Registers the populated view with the native ad.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the advertise.
        VideoController vc = nativeAd.j();

        // With video content the static image is hidden; otherwise the first image is shown.
        if (nativeAdImage != null) {
            if (vc.a()) {
                nativeAdImage.setVisibility(View.GONE);

                vc.b(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
            } else {
                adView.setImageView(nativeAdImage);
                // Only the first image is shown; an empty list leaves the image view registered
                // but without a drawable.
                List<NativeAd.Image> images = nativeAd.f();

                if (images.size() > 0) {
                    ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).a());
                }
            }
        }
    }

    /**
     * When nothing is cached, a new interstitial is created and false is returned, so the first
     * call never reports loaded. Otherwise it returns the result of b. When that is false and c is
     * also false, a new request is sent to the existing ad through fetchInterstitial.
     */
    Boolean isInterstitialLoaded(Activity activity, InterstitialCallback interstitialCallback) {
        if (interstitialAd == null) {
            interstitialAd = this.createInterstitial(activity, interstitialCallback);
            return false;
        }

        boolean isLoaded = interstitialAd.b();
        if (!isLoaded)
            if (!interstitialAd.c()) {
                this.fetchInterstitial(interstitialAd, activity);
            }

        return isLoaded;
    }

    /**
     * When nothing is cached, the ad is created and false is returned; otherwise the cached ad's V
     * result is returned. No new request is sent on a false result.
     */
    Boolean isRewardedVideoLoaded(Activity activity, RewardedCallback rewardedCallback) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = this.createRewardedVideoAd(activity, rewardedCallback);
            return false;
        }

        return rewardedVideoAd.V();
    }

    /**
     * Does nothing when no interstitial is cached or the rate limit applies. Otherwise it calls j
     * on the cached ad and replaces it with a fresh one from createInterstitial, which may be
     * null, wired to the new callback.
     */
    void showInterstitial(Activity activity, InterstitialCallback interstitialCallback) {
        if (this.interstitialAd != null) {
            // The no-argument getInstance is used here, so a config must already exist from an
            // earlier request.
            GarrevoConfig config = GarrevoConfig.getInstance();
            // Rate limit: a last show time of 0 means no interstitial has been shown yet, so
            // showing is allowed. Otherwise the elapsed time must reach the configured interval,
            // in the same units as Clock.currentTime(). For example, with an interval of 60000, a last
            // show at 1000000 and now at 1030000, the elapsed 30000 is less than 60000, so nothing
            // is shown. This method does not update the last show time.
            if (config.getLastInterstitialShowTime() != 0 && Clock.currentTime() - config.getLastInterstitialShowTime() < GarrevoManager.getInstance().getInterstitialInterval()) {
                LogUtils.log("Interstitial", "limit show");
                return;
            }

            interstitialAd.j();

            // A new request starts right after showing, so the next isInterstitialLoaded call
            // checks the new object rather than the one just shown.
            this.interstitialAd = this.createInterstitial(activity, interstitialCallback);
        }
    }

    /**
     * Shows the cached rewarded ad with no loaded check or rate limit, then replaces it with a
     * fresh request, which may be null after a failed gate. A null cache makes the call do
     * nothing.
     */
    void showRewardedVideo(Activity activity, RewardedCallback rewardedCallback) {
        if (this.rewardedVideoAd != null) {
            this.rewardedVideoAd.show();
            this.rewardedVideoAd = this.createRewardedVideoAd(activity, rewardedCallback);
        }
    }
}
