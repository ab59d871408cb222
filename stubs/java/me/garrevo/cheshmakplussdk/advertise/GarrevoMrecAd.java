// Stand-in for the ad SDK's MREC (medium rectangle) view: the FrameLayout an MREC goes into, with the app's callback;
// one marked failed is left empty.
package me.garrevo.cheshmakplussdk.advertise;

import android.content.Context;
import android.widget.FrameLayout;

public class GarrevoMrecAd extends FrameLayout {
    private final InterstitialCallback mrecCallback;
    boolean failed;

    public GarrevoMrecAd(Context context, InterstitialCallback mrecCallback) {
        super(context);
        this.mrecCallback = mrecCallback;
    }

    public InterstitialCallback getMrecCallback() {
        return mrecCallback;
    }

    public boolean isFailed() {
        return failed;
    }
}
