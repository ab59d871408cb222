package app.market;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.sms.alllove.R;

/**
 * this class is used to open the app's page in the market named by the "market" string resource
 */
public class StoreOpener {
    public StoreOpener(Activity activity) {
        if (activity != null) {
            new StoreOpener(activity, activity.getApplicationContext().getPackageName());
        }

    }

    public StoreOpener(Activity activity, String packageName) {
        if (activity != null) {
            // getIdentifier returns 0 for a missing name, and getString(0) then throws outside any
            // try, so a missing "market" resource propagates to the caller.
            String market = activity.getResources().getString(activity.getResources().getIdentifier("market", "string", activity.getPackageName()));

            if (market.startsWith("BAZAAR")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("bazaar://details?id=" + packageName));
                    // Targeting this package means the launch fails with a toast when that store
                    // app is absent.
                    intent.setPackage("com.farsitel.bazaar");
                    activity.startActivity(intent);
                } catch (Throwable e) {
                    Toast.makeText(activity, R.string.nobazaar, Toast.LENGTH_LONG).show();
                }
            } else if (market.startsWith("MYKET")) {
                try {

                    String cmd = "myket://comment?id=" + packageName;
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(cmd));
                    activity.startActivity(intent);

                } catch (Throwable e) {
                    Toast.makeText(activity, R.string.nomarket, Toast.LENGTH_LONG).show();
                }
            } else if (market.startsWith("GOOGLE")) {
                try {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
                    intent.setPackage("com.android.vending");
                    activity.startActivity(intent);

                } catch (Throwable e) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("market://details?id=" + packageName));
                        activity.startActivity(intent);
                    } catch (Throwable e2) {

                        Toast.makeText(activity, R.string.nomarket, Toast.LENGTH_LONG).show();
                    }
                }
            }

        }
    }
}
