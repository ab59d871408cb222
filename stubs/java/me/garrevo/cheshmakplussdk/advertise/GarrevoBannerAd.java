// Stand-in for the ad SDK's banner view: the FrameLayout a banner network's view goes into, with the app's callback;
// a banner marked failed is left empty.
package me.garrevo.cheshmakplussdk.advertise;

import android.content.Context;
import android.widget.FrameLayout;

public class GarrevoBannerAd extends FrameLayout {
    private final InterstitialCallback bannerCallback;
    boolean failed;

    public GarrevoBannerAd(Context context, InterstitialCallback bannerCallback) {
        super(context);
        this.bannerCallback = bannerCallback;
    }

    public InterstitialCallback getBannerCallback() {
        return bannerCallback;
    }

    public boolean isFailed() {
        return failed;
    }
}
