// Stand-in for the Garrevo core SDK (its tracker server can't be had): keeps the application context, starts the
// tracker with the app key (its config manager then asks the stand-in server) and stores the push token.
package me.garrevo.android.sdk.core;

import android.content.Context;

import me.garrevo.cheshmakplussdk.eventlib.core.config.ConfigManager;

public final class Garrevo {
    private static Context context;

    public static void with(Context context) {
        Garrevo.context = context.getApplicationContext();
    }

    /**
     * Without with() first, or with an empty key, there is no config, and so no ads.
     */
    public static void initTracker(String appKey) {
        ConfigManager.getInstance().load(context != null ? appKey : null);
    }

    /**
     * Kept in the "garrevo" preferences under "push_token".
     */
    public static void setPushToken(String token) {
        if (context != null) {
            context.getSharedPreferences("garrevo", Context.MODE_PRIVATE).edit().putString("push_token", token).apply();
        }
    }
}
