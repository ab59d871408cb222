// Stand-in for the ad SDK's event tracker (its event server can't be had): records each ad event in memory (the
// latest 100, oldest first) and logs it.
package me.garrevo.cheshmakplussdk.eventlib;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import me.garrevo.cheshmakplussdk.core.Clock;
import me.garrevo.cheshmakplussdk.core.log.LogUtils;

public class EventTracker {
    public enum EventType {
        Show, Click, latency;

        public String getValue() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public static class Param {
        final String key;
        final Object value;

        Param(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }

    private static final EventTracker INSTANCE = new EventTracker();
    /**
     * Each event: "event", "network", "type" (the ad type: "in", "rw", "bn"), "time" and "data".
     */
    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public Param createParam(String key, Object value) {
        return new Param(key, value);
    }

    public void trackEvent(String event, String network, String adType, Param... params) {
        JSONObject data = new JSONObject();
        try {
            for (Param param : params) {
                data.put(param.key, param.value);
            }
        } catch (JSONException e) {
            LogUtils.error("EventTracker", event, e);
        }
        trackEventWithData(event, network, adType, data);
    }

    public void trackEventWithData(String event, String network, String adType, JSONObject data) {
        try {
            JSONObject record = new JSONObject().put("event", event).put("network", network).put("type", adType)
                    .put("time", Clock.currentTime()).put("data", data);
            events.add(record);
            if (events.size() > 100) {
                events.remove(0);
            }
            LogUtils.debug("EventTracker", record.toString());
        } catch (JSONException e) {
            LogUtils.error("EventTracker", event, e);
        }
    }
}
