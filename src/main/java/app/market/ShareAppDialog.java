/*
 * Opens a share chooser with a plain-text message that links to this app in the store named by the
 * "market" string resource, all from the constructor. The BAZAAR, MYKET and GOOGLE branches differ
 * only in the link prefix. A failure in any of them falls through to an error toast, while an
 * unknown prefix returns silently.
 */
package app.market;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.sms.alllove.R;

public class ShareAppDialog {

    public ShareAppDialog(Activity activity) {
        if (activity != null) {
            // The lookup is by name, so a missing "market" resource makes getString throw, and
            // nothing here catches that.
            String market = activity.getResources().getString(activity.getResources().getIdentifier("market", "string", activity.getPackageName()));
            if (market.startsWith("BAZAAR")) {
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The text is three lines joined by the system line separator: the app name,
                    // the store link, then the share1 string; for package a.b the middle line is
                    // the store's app URL ending in a.b.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + System.getProperty("line.separator") + "https://cafebazaar.ir/app/" + activity.getApplicationContext().getPackageName() + System.getProperty("line.separator") + activity.getString(R.string.share1));
                    Intent intent = Intent.createChooser(sendIntent, activity.getString(R.string.share_pop_title_str));
                    activity.startActivity(intent);
                    return;
                } catch (Throwable e1) {
                }
            } else if (market.startsWith("MYKET")) {
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + System.getProperty("line.separator") + "https://myket.ir/app/" + activity.getApplicationContext().getPackageName() + System.getProperty("line.separator") + activity.getString(R.string.share1));
                    Intent intent = Intent.createChooser(sendIntent, activity.getString(R.string.share_pop_title_str));
                    activity.startActivity(intent);
                    return;
                } catch (Throwable e1) {
                }
            } else if (market.startsWith("GOOGLE")) {
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Same layout as the other branches; only the link differs, so package a.b
                    // gives a Play details URL ending in ?id=a.b.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + System.getProperty("line.separator") + "https://play.google.com/store/apps/details?id=" + activity.getApplicationContext().getPackageName() + System.getProperty("line.separator") + activity.getString(R.string.share1));
                    Intent intent = Intent.createChooser(sendIntent, activity.getString(R.string.share_pop_title_str));
                    activity.startActivity(intent);
                    return;
                } catch (Throwable e1) {
                }
            } else {
                return;
            }
            // Reached only when one of the three known branches caught a Throwable.
            Toast.makeText(activity, activity.getString(R.string.toast_error_str), Toast.LENGTH_LONG).show();
        }
    }
}
