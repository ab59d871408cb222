/*
 * Sends the user to the developer's page in the app store named by the "market" string resource,
 * all from the constructor. The resource's prefix picks the branch, and each branch returns as
 * soon as an activity starts. BAZAAR and MYKET failures drop to a shared toast and Play fallback,
 * GOOGLE walks its own chain of three intents, and any other prefix does nothing.
 */
package app.market;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.sms.alllove.R;

public class DeveloperPageOpener {
    public DeveloperPageOpener(Activity activity) {
        if (activity != null) {
            // The resource is found by name at runtime; if none is named "market", getIdentifier
            // gives 0 and getString throws Resources.NotFoundException.
            String market = activity.getResources().getString(activity.getResources().getIdentifier("market", "string", activity.getPackageName()));
            if (market.startsWith("BAZAAR")) {
                try {
                    Intent bazaarIntent = new Intent(Intent.ACTION_VIEW);
                    bazaarIntent.setData(Uri.parse("bazaar://collection?slug=by_author&aid=YOUR_AUTHOR_ID"));
                    // Pinning the package means only that store app can answer; when it is not
                    // installed, startActivity throws ActivityNotFoundException.
                    bazaarIntent.setPackage("com.farsitel.bazaar");
                    activity.startActivity(bazaarIntent);
                    return;
                } catch (ActivityNotFoundException e) {
                }
            } else if (market.startsWith("MYKET")) {
                try {
                    Intent myketIntent = new Intent(Intent.ACTION_VIEW);
                    myketIntent.setData(Uri.parse("myket://developer/" + activity.getApplicationContext().getPackageName()));
                    activity.startActivity(myketIntent);
                    return;
                } catch (ActivityNotFoundException e) {
                }
            } else if (market.startsWith("GOOGLE")) {
                // Catching Throwable here, not just ActivityNotFoundException, lets any failure
                // move on to the next route; the nomarket toast is shown only when all three fail.
                try {
                    openPlayStoreDeveloper(activity);
                    return;
                } catch (Throwable e) {
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("http://play.google.com/store/apps/developer?id=Sample+Studio"));
                    intent.setPackage("com.android.vending");
                    activity.startActivity(intent);
                    return;
                } catch (Throwable ignored) {
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("market://search?q=pub:Sample+Studio"));
                    intent.setPackage("com.android.vending");
                    activity.startActivity(intent);
                    return;
                } catch (Throwable ignored) {
                }
                Toast.makeText(activity, R.string.nomarket, Toast.LENGTH_LONG).show();
                return;
            } else {
                return;
            }
            // Only Bazaar or Myket failures reach here; the Play fallback below fails quietly if the
            // Play app is absent.
            Toast.makeText(activity, R.string.nobazaar, Toast.LENGTH_LONG) .show();
            try {
                openPlayStoreDeveloper(activity);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    /**
     * Builds the Play developer URL from Keys.developerId and pins the Play app; if that app is
     * missing, ActivityNotFoundException goes to the caller, which decides whether to swallow it.
     */
    void openPlayStoreDeveloper(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=" + Keys.developerId));
            intent.setPackage("com.android.vending");
            activity.startActivity(intent);
        }
    }
}
