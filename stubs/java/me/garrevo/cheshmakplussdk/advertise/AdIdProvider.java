// Stand-in for the ad SDK's web-ad id: the app token the SDK was started with.
package me.garrevo.cheshmakplussdk.advertise;

import android.content.Context;

import me.garrevo.cheshmakplussdk.core.GarrevoConfig;

class AdIdProvider {
    static String getAdUnitId(Context context) {
        return GarrevoConfig.getInstance(context).getAppToken();
    }
}
