// Stand-in for the ad SDK's web-ad action handler: an action with a "url" opens it in the app that handles it.
package me.garrevo.cheshmakplussdk.core.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

import me.garrevo.cheshmakplussdk.core.log.LogUtils;

public class ActionHandler {
    public ActionHandler(JSONObject data, Context context) {
        String url = data.optString("url");
        if (url.isEmpty()) {
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            LogUtils.debug("ActionHandler", url, e);
        }
    }
}
