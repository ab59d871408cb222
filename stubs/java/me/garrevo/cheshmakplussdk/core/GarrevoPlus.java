// Stand-in for the ad SDK's entry point: starts it for the application (a fresh config holder, app-state tracking, no
// ads left waiting from an earlier start). Ads come on once Garrevo.initTracker has a key (see ConfigManager.load).
package me.garrevo.cheshmakplussdk.core;

import android.app.Application;
import android.content.Context;

import me.garrevo.cheshmakplussdk.core.utils.ActivityLifecycleRegistry;

public final class GarrevoPlus {
    public static void with(Context context) {
        Application application = (Application) context.getApplicationContext();
        GarrevoConfig.instance = new GarrevoConfig(application);
        RefreshAds.callbacks.clear();
        ActivityLifecycleRegistry.getInstance().setApplication(application);
        AppState.track();
    }
}
