// Stand-in for the ad SDK's dependency checks: whether a class (an ad network's SDK, the Garrevo core) is on the class
// path, and whether the device's Android version is supported.
package me.garrevo.cheshmakplussdk.core.utils;

import android.os.Build;

public final class DependencyUtils {
    public static boolean isClassAvailable(String className) {
        try {
            Class.forName(className, false, DependencyUtils.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    public static boolean isGarrevoAvailable() {
        return isClassAvailable("me.garrevo.android.sdk.core.Garrevo");
    }

    /**
     * Android 4.4 (API 19) and later, for the web ads' JavaScript bridge.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= 19;
    }
}
