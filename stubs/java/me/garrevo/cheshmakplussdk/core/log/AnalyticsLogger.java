// Stand-in for the ad SDK's analytics logger (its analytics server can't be had): writes each entry's params to
// android.util.Log under its category.
package me.garrevo.cheshmakplussdk.core.log;

import android.text.TextUtils;
import android.util.Log;

public final class AnalyticsLogger {
    /**
     * In android.util.Log's order, from VERBOSE.
     */
    public enum LogLevel {
        VERBOSE
    }

    public static String param(String key, Object value) {
        return key + "=" + value;
    }

    public static void log(LogLevel level, LogCategory category, String... params) {
        Log.println(Log.VERBOSE + level.ordinal(), category.name(), TextUtils.join(", ", params));
    }
}
