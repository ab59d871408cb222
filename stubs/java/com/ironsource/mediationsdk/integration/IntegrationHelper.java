// Stand-in for IronSource's IntegrationHelper (an ad service, not rebuilt): nothing to check.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public final class IntegrationHelper {
    public static void validateIntegration(Activity activity) {}
}
