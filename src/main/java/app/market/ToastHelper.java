/*
 * Shows long toasts from either a string resource or raw text, and swallows any Exception so that
 * a toast failure does not reach the caller. The three static resource variants resolve the string
 * and share one private display method.
 */
package app.market;

import android.content.Context;
import android.widget.Toast;

public final class ToastHelper {

    int threshold = 250;

    public static void showToast(final Context context, int messageRes) {
        // The context must be non-null here, because resources are read before the null check in
        // showToastMessage.
        String message = context.getResources().getString(messageRes);
        showToastMessage(context,  message);
    }

    public static void showToastWithDuration(final Context context, int messageRes, int duration) {
        String message = context.getResources().getString(messageRes);
        showToastMessage(context,  message);
    }

    public static void showToastWithOffset(final Context context, int messageRes, int offset) {
        String message = context.getResources().getString(messageRes);
        showToastMessage(context,  message);
    }

    private static void showToastMessage(final Context context, String message) {
        if (context != null) {
            try {
                // The toast is made with fixed text and then given the real message through
                // setText; a null context skips the toast entirely.
                Toast toast = Toast.makeText(context, "message", Toast.LENGTH_LONG);
                toast.setText(message);
                toast.show();
            } catch (Exception e) {
                return;
            }
        }
    }

    public void showToastText(final Context context, String message) {
        if (context != null) {
            try {
                Toast toast = Toast.makeText(context, "message", Toast.LENGTH_LONG);
                toast.setText(message);
                toast.show();
            } catch (Exception e) {
                return;
            }
        }
    }
}
