// Stand-in for the ad SDK's parallel loader: requests each URL of the list (e.g. tracking links) on its own thread and
// drops the answers.
package me.garrevo.cheshmakplussdk.core.network;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;

import me.garrevo.cheshmakplussdk.core.log.LogUtils;

public class ParallelLoader {
    private final JSONArray urls;

    public ParallelLoader(JSONArray urls) {
        this.urls = urls;
    }

    public void load() {
        for (int i = 0; i < urls.length(); i++) {
            final String url = urls.optString(i);
            new Thread(() -> {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception e) {
                    LogUtils.debug("ParallelLoader", url, e);
                }
            }).start();
        }
    }
}
