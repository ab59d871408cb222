// Stand-in for AppLovin's debug values: a named value whose text a debugger row shows.
package com.applovin.impl.sdk;

import android.content.Context;

public final class DebugValues {
    private DebugValues() {
    }

    public interface DebugValue {
        String getName();

        /** The current value as text; read each time the row is shown. */
        String getDetailText(Context context);
    }
}
