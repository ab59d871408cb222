// Stand-in for the ad SDK's web-ad client: links the ad page follows open outside the ad, in the app that handles them.
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import me.garrevo.cheshmakplussdk.core.log.LogUtils;

public class GarrevoWebViewClient extends WebViewClient {
    private final Activity activity;

    public GarrevoWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            LogUtils.debug("GarrevoWebViewClient", url, e);
        }
        return true;
    }
}
