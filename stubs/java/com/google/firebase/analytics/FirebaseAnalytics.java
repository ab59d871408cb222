// Stand-in for Firebase Analytics (an analytics server, not rebuilt): one instance; what is logged goes nowhere.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Events, user properties and screen names are dropped here, whereas the real library records and
 * uploads them.
 */
public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {}

    public void setUserProperty(String name, String value) {}

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {}

    public static class Param {
        public static final String ITEM_ID = "item_id", ITEM_NAME = "item_name", CONTENT_TYPE = "content_type";
    }

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }
}
