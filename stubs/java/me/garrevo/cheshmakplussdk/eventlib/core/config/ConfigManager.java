// Stand-in for the event library's config manager and, in load(), for the SDK's server (which can't be had): keeps the
// server's answer for the app key the tracker was started with.
package me.garrevo.cheshmakplussdk.eventlib.core.config;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import me.garrevo.cheshmakplussdk.core.GarrevoConfig;
import me.garrevo.cheshmakplussdk.core.RefreshAds;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private JSONObject config;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * The server's answer, or null while there is none.
     */
    public JSONObject getConfig() {
        return config;
    }

    /**
     * The server answers an app that started the ad SDK (GarrevoPlus.with) with a non-empty key: ads on; interstitial
     * and rewarded networks "admob" (p 1) then "is" (p 0.5, else a backup), 15 s timeouts; no interstitial interval
     * or window limit (the app paces its own interstitials); placement tokens, Google's sample AdMob ids, an
     * IronSource key and a web ad. Ads that were waiting for the config then load.
     */
    public void load(String appKey) {
        config = null;
        if (appKey == null || appKey.isEmpty() || GarrevoConfig.getInstance() == null) {
            return;
        }
        String networks = "[{name:admob,p:1},{name:is,p:0.5}]";
        String unit = "'ca-app-pub-3940256099942544/";
        try {
            config = new JSONObject("{ads:true,admobAppId:'ca-app-pub-3940256099942544~3347511713',isAppKey:garrevo_is,"
                    + "in:{token:in1,id:" + unit + "1033173712',networks:" + networks + ",timeout:15000},"
                    + "rw:{token:rw1,id:" + unit + "5224354917',networks:" + networks + ",timeout:15000},"
                    + "bn:{token:bn1,id:" + unit + "6300978111'},mr:{id:" + unit + "6300978111'},"
                    + "nt:{token:nt1,id:" + unit + "2247696110'},"
                    + "web:{config:{ce:true},webviewContent:'<html><body onclick=\"garrevo.close()\">Ad</body></html>'}}")
                    .put("appToken", appKey).put("token", UUID.randomUUID().toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        RefreshAds.refresh();
    }
}
