/*
 * Rate-limits interstitial ads with a show count and a start time kept in the preferences from
 * PrefsHelper. loadAdIfAllowed creates an ad only while the count is below
 * Limits.adShowsPerWindow. Its close callback raises the count, and finishes the activity when
 * closeActivity is set. showAdOrFinish, and maybeShowAd on one call in seven, show the loaded ad
 * or else finish the activity directly. An ad must be created by loadAd or loadAdIfAllowed first.
 * At the limit, a call made more than three minutes after the first counted show resets the count
 * to zero.
 */
package app.market;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.Date;
import java.util.Random;

import me.garrevo.cheshmakplussdk.advertise.GarrevoInterstitialAd;
import me.garrevo.cheshmakplussdk.advertise.InterstitialCallback;

/**
 * this class is used to manage and show the interstitial ads in timed periods, saving the show count and time in preferences.
 * Interstitial ads come from the garrevo+ library with a listener to check the ad condition
 */

public class InterstitialAdManager {
    /**
     * Replaced by each load call. The show methods use it only when it is non-null and reports
     * isLoaded.
     */
    GarrevoInterstitialAd interstitialAd = null;
    private final int initialCount = 0;
    private final long firstDelayMillis = 2 * 60000; //2 minutes
    /**
     * Length of the window, measured from the time saved at the first counted show.
     */
    private final long resetIntervalMillis = 3 * 60000; //3 minutes
    private final long longIntervalMillis = 30 * 60000; //30 minutes

    private final long unusedZero = 0L;
    private long lastAdTime = 0L;
    private long lastCheckTime = 0L;
    private int counter = 1;
    private boolean pending = false;
    /**
     * Set by showAdOrFinish and maybeShowAd and read in loadAdIfAllowed's close callback, so the
     * most recent show call decides whether closing the ad finishes the activity.
     */
    private boolean closeActivity = false;

    Random random = new Random();
    PrefsHelper prefsHelper = new PrefsHelper();

    /**
     * Example: the first counted show saves t=0. At t=181000 ms with the count at the limit,
     * 181000 > 180000, so the count returns to 0. With no saved time the stored value is 0, so the
     * difference is large and the count resets.
     */
    private void resetCountIfExpired(Activity activity) {
        try {
            lastCheckTime = new Date().getTime();
            if (lastCheckTime - getLastAdTime(activity) > resetIntervalMillis) {
                resetShowCount(activity);
            }
        }catch (Throwable e){}
    }

    /**
     * Any exception from finish is swallowed.
     */
    private void finishIfNeeded(Activity activity, boolean finish) {
        if (finish) {
            try {
                activity.finish();
            } catch (Exception e) {
            }
        }
    }
    /**
     * Returns 0 when the key is missing or reading fails.
     */
    private int getShowCount(Activity activity) {
        int showCount = 0;
        try {
            SharedPreferences prefs = prefsHelper.getPreferences(activity);
            showCount = prefs.getInt(Keys. counterKey, 0);
        } catch (Throwable e) {
            showCount = 0;
        }
        return showCount;
    }
    /**
     * Returns 0 when no time was saved or reading fails.
     */
    private Long getLastAdTime(Activity activity) {
        long lastAdTimeLong = 0L;
        try {
            SharedPreferences prefs = prefsHelper.getPreferences(activity);
            lastAdTimeLong = prefs.getLong(Keys. previousTimeKey, 0);

        } catch (Throwable e) {
        }
        return lastAdTimeLong;
    }
    /**
     * Read, add one, write; the steps are not atomic. The time is saved only when the count
     * becomes 1, so the window starts at the first show after a reset and later shows do not move
     * it.
     */
    private void incrementShowCount(Activity activity) {
        try {
            int showCount = getShowCount(activity);
            showCount++;
            SharedPreferences prefs = prefsHelper.getPreferences(activity);
            prefs.edit().putInt(Keys. counterKey, showCount).apply();
            if (showCount == 1) {
                saveLastAdTime(activity);
            }
        } catch (Throwable e) {
        }
    }
    private void saveLastAdTime(Activity activity) {
        try {
            lastAdTime = new Date().getTime();
            SharedPreferences prefs = prefsHelper.getPreferences(activity);
            prefs.edit().putLong(Keys. previousTimeKey, lastAdTime).apply();
        } catch (Throwable e) {
        }
    }
    /**
     * Only the count is cleared. The saved time stays until the next first show overwrites it.
     */
    private void resetShowCount(Activity activity) {
        try {
            SharedPreferences prefs = prefsHelper.getPreferences(activity);
            prefs.edit().putInt(Keys. counterKey, 0).apply();
        } catch (Throwable e) {
        }
    }

    /**
     * The ad built here finishes the activity whenever it closes, whatever the finish flag, and
     * never raises the show count.
     */
    public void loadAd(Activity activity) {
        try {

            interstitialAd = new GarrevoInterstitialAd(activity, new InterstitialCallback() {
                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {
                    try {
                        finishIfNeeded(activity, true);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad() {

                }
            });

        } catch (Throwable e) {
        }
    }

    /**
     * At the limit no new ad is built, so interstitialAd keeps whatever object an earlier load
     * left there.
     */
    public void loadAdIfAllowed(Activity activity) {
        try {
            int showCount = getShowCount(activity);
            if (showCount < Limits.adShowsPerWindow) {
                interstitialAd = new GarrevoInterstitialAd(activity, new InterstitialCallback() {
                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdClosed() {
                        incrementShowCount(activity);
                        if (closeActivity) {
                            finishIfNeeded(activity, true);
                        }
                    }

                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdFailedToLoad() {

                    }
                });
            } else {
                resetCountIfExpired(activity);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Shows without checking the count, and never finishes the activity.
     */
    public void showAd() {
        try {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * When the ad is shown, finishing waits for the close callback, driven by closeActivity. If
     * the loaded ad came from loadAd, it finishes on close regardless of the flag.
     */
    public void showAdOrFinish(Activity activity, boolean finish) {
        try {
            closeActivity = finish;
            lastCheckTime = new Date().getTime();
            int showCount = getShowCount(activity);
            if (showCount < Limits.adShowsPerWindow) {
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    finishIfNeeded(activity, finish);
                }
            } else {
                // A reset here does not lead to a show on this call; the activity is still
                // finished if requested.
                resetCountIfExpired(activity);
                finishIfNeeded(activity, finish);
            }
        } catch (Exception ignored) {
        }
    }

    public void maybeShowAd(Activity activity, boolean finish) {
        try {
            closeActivity = finish;

            // one chance in seven
            int randomNumber = 1;
            try {
                // nextInt(7) gives 0 to 6, so the value is 1 to 7. If this throws, the value stays
                // 1 and no ad is shown.
                randomNumber = 1 + random.nextInt(7);

            } catch (Exception e) {
            }
            if (randomNumber == 4) {


                int showCount = getShowCount(activity);
                if (showCount < Limits.adShowsPerWindow) {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        finishIfNeeded(activity, finish);
                    }
                } else {
                    resetCountIfExpired(activity);
                    finishIfNeeded(activity, finish);
                }

            } else {
                finishIfNeeded(activity, finish);
            }
        } catch (Throwable e) {
        }
    }

}
