// Stand-in for the ad SDK's telephony helper: the mobile network operator's name, "" without telephony.
package me.garrevo.cheshmakplussdk.core.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class TelephonyUtils {
    public static String getCarrierName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null ? manager.getNetworkOperatorName() : "";
    }
}
