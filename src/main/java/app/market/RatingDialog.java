package app.market;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.sms.alllove.R;

/**
 * this class is used to show dialogs that ask users to rate the application.
 * If the answer is yes, it opens the page in the market; it also shows the exit and language changed dialogs.
 */
public class RatingDialog {
    PrefsHelper prefsHelper = new PrefsHelper();

    /**
     * This counts launches starting from 1. The rate dialog appears only on the launch where the
     * counter equals rateDialogLaunch, and the counter then keeps rising.
     */
    public void countLaunch(Activity activity) {
        if (activity != null) {

            SharedPreferences prefs = prefsHelper.getPreferences(activity);
            int launchCount = prefs.getInt("get_5_star_from_user_dialog", 1);

            if (launchCount == Limits.rateDialogLaunch) { // must run this method when the app launches
                showRateDialog(activity);
            }
            try {
                // The counter is re-read and incremented after the dialog is triggered, so a value
                // the dialog writes later is not overwritten here.
                prefs.edit().putInt("get_5_star_from_user_dialog", prefs.getInt("get_5_star_from_user_dialog", 1) + 1).apply();
            } catch (Exception ignore) {
            }

        }

    }
    /**
     * The exit dialog keeps appearing until the user agrees to rate; after that, exiting just
     * finishes the activity.
     */
    public void onExit(Activity activity) {
        if (activity != null) {
            SharedPreferences prefs = prefsHelper.getPreferences(activity);
            // Condition to show dialog or not
            boolean showExitDialog = prefs.getBoolean("get_5_star_exit", true);

            if (showExitDialog) {
                showExitDialog(activity);
            } else {
                activity.finish(); // must run this method on exiting the app
            }
        }

    }

    void showExitDialog(Activity activity) {
        if (activity != null) {
            final SharedPreferences prefs = prefsHelper.getPreferences(activity);

            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.dialog_star_app_str);
            builder.setTitle(activity.getString(R.string.dialog_exit_from_app));
            builder.setIcon(R.drawable.ic_launcher);
            builder.setPositiveButton(activity.getString(R.string.dialog_str_ok), (dialog, which) -> {

                //RATE
                new StoreOpener(activity);
                try {
                    prefs.edit().putBoolean("get_5_star_exit", false).apply();
                    // Setting the counter to rateDialogLaunch + 3 puts it past rateDialogLaunch, and
                    // since it only goes up, the launch dialog never appears again.
                    prefs.edit().putInt("get_5_star_from_user_dialog", Limits.rateDialogLaunch + 3).apply();
                } catch (Exception ignore) {
                }

                dialog.dismiss();
            });
            builder.setNegativeButton(activity.getString(R.string.dialog_exit_from_app), (dialog, which) -> {
                try {
                    activity.finish();
                } catch (Throwable e) {
                }
                dialog.dismiss();
            });
            builder.create().show();
        }

    }


    void showRateDialog(Activity activity) {
        if (activity != null) {
            final SharedPreferences prefs = prefsHelper.getPreferences(activity);

            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.dialog_star_app_str);
            builder.setTitle(activity.getString(R.string.dialog_str_title));
            builder.setIcon(R.drawable.baseline_star_24);
            builder.setPositiveButton(activity.getString(R.string.dialog_str_ok), (dialog, which) -> {
                //RATE
                new StoreOpener(activity);
                try {
                    prefs.edit().putBoolean("get_5_star_exit", false).apply();
                    prefs.edit().putInt("get_5_star_from_user_dialog", Limits.rateDialogLaunch + 3).apply();
                } catch (Exception ignore) {
                }

                dialog.dismiss();
            });
            builder.setNegativeButton(activity.getString(R.string.dialog_star_later), (dialog, which) -> {
                try {
                    // show again after three more launches
                    prefs.edit().putInt("get_5_star_from_user_dialog", Limits.rateDialogLaunch - 3).apply();
                } catch (Exception ignore) {
                }
                dialog.dismiss();
            });


            // The dialog cannot be cancelled, so the user must pick one of the two buttons and the
            // counter is always updated.
            builder.setCancelable(false);
            builder.create().show();

        }

    }

    public void showLanguageChangedDialog(Activity activity) {
        if (activity != null) {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.tools_dialog_language_changed_explain_str);
            builder.setTitle(activity.getString(R.string.drawermenu_language));
            builder.setIcon(R.drawable.tools_icon_baseline_translate_24);
            builder.setPositiveButton(activity.getString(R.string.dialog_str_ok), (dialog, which) -> {
                // The positive button dismisses the dialog and then finishes the activity; "later"
                // keeps the activity open.
                dialog.dismiss();
                try {
                    activity.finish();
                } catch (Exception e) {
                }
            });
            builder.setNegativeButton(activity.getString(R.string.later), (dialog, which) -> {
                dialog.dismiss();
            });
            builder.create().show();
        }

    }

    public void openLink(Activity activity) {
        if (activity != null) {
            try {

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(Keys.privacyPolicyUrl));
                activity.startActivity(i);
            } catch (Throwable e) {
            }
        }

    }
}
