// Stand-in for the ad SDK's config holder (the SDK's server can't be had): its switches and placement tokens are the
// server's answer that ConfigManager holds (there only after GarrevoPlus.with and Garrevo.initTracker with a key);
// request and show counts and times are kept in SharedPreferences.
package me.garrevo.cheshmakplussdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import me.garrevo.cheshmakplussdk.eventlib.core.config.ConfigManager;

public class GarrevoConfig {
    static GarrevoConfig instance;
    private final SharedPreferences prefs;

    GarrevoConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("garrevo_ads", Context.MODE_PRIVATE);
    }

    /**
     * The holder GarrevoPlus.with made, or null before it ran.
     */
    public static GarrevoConfig getInstance() {
        return instance;
    }

    public static GarrevoConfig getInstance(Context context) {
        if (instance == null) {
            instance = new GarrevoConfig(context);
        }
        return instance;
    }

    private static JSONObject server() {
        JSONObject config = ConfigManager.getInstance().getConfig();
        return config != null ? config : new JSONObject();
    }

    private static String token(String placement) {
        JSONObject part = server().optJSONObject(placement);
        return part != null ? part.optString("token") : "";
    }

    public boolean isEnabled() {
        return ConfigManager.getInstance().getConfig() != null;
    }

    public boolean isAdvertiseEnabled() {
        return server().optBoolean("ads");
    }

    public String getAppToken() {
        return server().optString("appToken");
    }

    /**
     * The session token the server sent with its answer.
     */
    public String getToken() {
        return server().optString("token");
    }

    public String getInterstitialToken() {
        return token("in");
    }

    public String getRewardedToken() {
        return token("rw");
    }

    public String getBannerToken() {
        return token("bn");
    }

    public String getNativeToken() {
        return token("nt");
    }

    public void onAdRequest() {
        prefs.edit().putInt("requests", prefs.getInt("requests", 0) + 1).apply();
    }

    public int getInterstitialShowCount() {
        return prefs.getInt("shows", 0);
    }

    /**
     * Counting a show also counts it in the current window and stamps its time, which
     * getLastInterstitialShowTime returns.
     */
    public void setInterstitialShowCount(int count) {
        prefs.edit().putInt("shows", count).putInt("window_shows", getInterstitialCount() + 1)
                .putLong("last_show", Clock.currentTime()).apply();
    }

    public long getLastInterstitialShowTime() {
        return prefs.getLong("last_show", 0);
    }

    /**
     * Start of the current show-limit window, and the shows counted in it.
     */
    public long getLastInterstitialTime() {
        return prefs.getLong("window_start", 0);
    }

    public void setLastInterstitialTime(long time) {
        prefs.edit().putLong("window_start", time).apply();
    }

    public int getInterstitialCount() {
        return prefs.getInt("window_shows", 0);
    }

    public void setInterstitialCount(int count) {
        prefs.edit().putInt("window_shows", count).apply();
    }
}
