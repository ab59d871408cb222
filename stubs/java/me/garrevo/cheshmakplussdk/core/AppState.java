// Stand-in for the ad SDK's app-state tracker: counts started activities through ActivityLifecycleRegistry; the app is
// in the background once its last started activity has stopped, and back when an activity is created or started.
package me.garrevo.cheshmakplussdk.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import me.garrevo.cheshmakplussdk.core.utils.ActivityLifecycleRegistry;

public final class AppState implements Application.ActivityLifecycleCallbacks {
    private static int started;
    private static boolean background;

    static void track() {
        started = 0;
        background = false;
        ActivityLifecycleRegistry.getInstance().register(new AppState());
    }

    public static boolean isInBackground() {
        return background;
    }

    /**
     * The SDK is off until GarrevoPlus.with has given it the application.
     */
    public static boolean isDisabled() {
        return ActivityLifecycleRegistry.getInstance().getApplication() == null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle state) {
        background = false;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
        background = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--started <= 0) {
            started = 0;
            background = true;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle state) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
