// Stand-in for the ad SDK's lifecycle registry: hands activity-lifecycle callbacks to the application GarrevoPlus.with
// started the SDK with.
package me.garrevo.cheshmakplussdk.core.utils;

import android.app.Application;

public final class ActivityLifecycleRegistry {
    private static final ActivityLifecycleRegistry INSTANCE = new ActivityLifecycleRegistry();
    private Application application;

    public static ActivityLifecycleRegistry getInstance() {
        return INSTANCE;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void register(Application.ActivityLifecycleCallbacks callbacks) {
        if (application != null) {
            application.registerActivityLifecycleCallbacks(callbacks);
        }
    }
}
