// Stand-in for the ad SDK's refresh list: ads waiting for the config, held weakly and restarted when the server answers.
package me.garrevo.cheshmakplussdk.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class RefreshAds {
    static final Set<RefreshCallback> callbacks = Collections.newSetFromMap(new WeakHashMap<RefreshCallback, Boolean>());

    public static void addRefreshCallback(RefreshCallback callback) {
        callbacks.add(callback);
    }

    public static void refresh() {
        for (RefreshCallback callback : new ArrayList<>(callbacks)) {
            callback.onRefresh();
        }
    }
}
