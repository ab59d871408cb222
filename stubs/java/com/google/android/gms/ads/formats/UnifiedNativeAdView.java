// Stand-in for Google Mobile Ads' UnifiedNativeAdView (an ad service, not rebuilt): a frame that holds the asset views it is given.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Only stores and returns asset views; setNativeAd and setMediaView do nothing here, whereas the
 * real view registers the ad for impression and click tracking.
 */
public class UnifiedNativeAdView extends FrameLayout {
    private View headline, body, callToAction, icon, price, stars, store, advertiser, image;

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaView(MediaView view) {}

    public void setNativeAd(UnifiedNativeAd ad) {}

    public void setHeadlineView(View v) { headline = v; }

    public View getHeadlineView() { return headline; }

    public void setBodyView(View v) { body = v; }

    public View getBodyView() { return body; }

    public void setCallToActionView(View v) { callToAction = v; }

    public View getCallToActionView() { return callToAction; }

    public void setIconView(View v) { icon = v; }

    public View getIconView() { return icon; }

    public void setPriceView(View v) { price = v; }

    public View getPriceView() { return price; }

    public void setStarRatingView(View v) { stars = v; }

    public View getStarRatingView() { return stars; }

    public void setStoreView(View v) { store = v; }

    public View getStoreView() { return store; }

    public void setAdvertiserView(View v) { advertiser = v; }

    public View getAdvertiserView() { return advertiser; }

    public void setImageView(View v) { image = v; }

    public View getImageView() { return image; }
}
