// Stand-in for the ad SDK's network settings (the SDK's server can't be had): networks, timeouts, interval, show limit
// and ad unit ids from the server's answer that ConfigManager holds, as it stood at the last updateConfig.
package me.garrevo.cheshmakplussdk.core;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import me.garrevo.cheshmakplussdk.eventlib.core.config.ConfigManager;

public class GarrevoManager {
    private static final GarrevoManager INSTANCE = new GarrevoManager();
    private JSONObject config = new JSONObject();

    public static GarrevoManager getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the server's latest answer, so that one load works on one config throughout.
     */
    public void updateConfig() {
        JSONObject latest = ConfigManager.getInstance().getConfig();
        config = latest != null ? latest : new JSONObject();
    }

    public void onRewardedRequest() {
        updateConfig();
    }

    private JSONObject part(String placement) {
        JSONObject part = config.optJSONObject(placement);
        return part != null ? part : new JSONObject();
    }

    /**
     * An "error: ..." text instead of an id when the server sent none; callers report it as the failure.
     */
    private String adUnitId(String placement) {
        String id = part(placement).optString("id");
        return id.isEmpty() ? "error: no ad unit id for " + placement : id;
    }

    private String networks(String placement) {
        JSONArray networks = part(placement).optJSONArray("networks");
        return networks != null ? networks.toString() : "";
    }

    public String getAppId() {
        return config.optString("admobAppId");
    }

    public String getIronSourceAppKey() {
        return config.optString("isAppKey");
    }

    public String getInterstitialAdUnitId(Context context) {
        return adUnitId("in");
    }

    public String getRewardedAdUnitId(Context context) {
        return adUnitId("rw");
    }

    public String getBannerAdUnitId(Context context) {
        return adUnitId("bn");
    }

    public String getMrecAdUnitId(Context context) {
        return adUnitId("mr");
    }

    public String getNativeAdUnitId(Context context, String token) {
        return adUnitId("nt");
    }

    public String getInterstitialNetworks() {
        return networks("in");
    }

    public String getRewardedNetworks() {
        return networks("rw");
    }

    public long getInterstitialTimeout() {
        return part("in").optLong("timeout");
    }

    public long getRewardedTimeout() {
        return part("rw").optLong("timeout");
    }

    public long getInterstitialInterval() {
        return part("in").optLong("interval");
    }

    public int getInterstitialLimit() {
        return part("in").optInt("limit");
    }
}
