// Stand-in for the ad SDK's web-ad registry (its ad server can't be had): answers a request for the app's token with
// the web ad in the server's config, at once; any other request fails.
package me.garrevo.cheshmakplussdk.advertise;

import org.json.JSONObject;

import me.garrevo.cheshmakplussdk.eventlib.core.config.ConfigManager;

class AdRegistry {
    private static final AdRegistry INSTANCE = new AdRegistry();

    static AdRegistry getInstance() {
        return INSTANCE;
    }

    void requestAd(String id, AdResponseListener listener) {
        JSONObject config = ConfigManager.getInstance().getConfig();
        JSONObject ad = config != null ? config.optJSONObject("web") : null;
        if (ad == null || id == null || id.isEmpty() || !id.equals(config.optString("appToken"))) {
            listener.onFailure(new IllegalStateException("no web ad for " + id));
        } else {
            listener.onResponse(ad.toString());
        }
    }
}
