// Stand-in for Google Mobile Ads' AdMobAdapter (an ad service, not rebuilt): only its class names the extras of a request.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
