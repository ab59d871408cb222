// Stand-in for Google Mobile Ads' AdRequest (an ad service, not rebuilt): its extras would only matter to the ad server.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {
    public static final class Builder {
        // addNetworkExtrasBundle
        public void b(Class<?> adapter, Bundle extras) {}

        // build
        public AdRequest d() {
            // Extras passed to b are dropped here, while the real request carries them.
            return new AdRequest();
        }
    }
}
