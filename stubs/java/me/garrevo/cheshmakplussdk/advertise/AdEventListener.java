// Stand-in for the ad SDK's network event listener: what one network reports back, by its network code ("admob", "is", ...).
package me.garrevo.cheshmakplussdk.advertise;

import org.json.JSONObject;

public interface AdEventListener {
    void onAdLoaded(String network, JSONObject data);

    void onAdShown(String network);

    void onAdClicked(String network, JSONObject data);

    void onAdFailed(String network, String message);
}
