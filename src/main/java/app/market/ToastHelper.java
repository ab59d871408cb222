package app.market;

import android.content.Context;
import android.widget.Toast;

public final class ToastHelper {

    int threshold = 250;

    public static void showToast(final Context tmpContext, int mes) {
        // Throws on a null context here, before the null check in showToastMessage.
        String message = tmpContext.getResources().getString(mes);
        showToastMessage(tmpContext,  message);
    }

    /**
     * Duration and offset are accepted but not used; both variants show a long toast.
     */
    public static void showToastWithDuration(final Context tmpContext, int mes, int duration) {
        String message = tmpContext.getResources().getString(mes);
        showToastMessage(tmpContext,  message);
    }

    public static void showToastWithOffset(final Context tmpContext, int mes, int offset) {
        String message = tmpContext.getResources().getString(mes);
        showToastMessage(tmpContext,  message);
    }

    private static void showToastMessage(final Context tmpContext, String message) {
        if (tmpContext != null) {
            try {
                // The placeholder text is replaced by setText before show.
                Toast toast = Toast.makeText(tmpContext, "message", Toast.LENGTH_LONG);
                toast.setText(message);
                toast.show();
            } catch (Exception e) {
                return;
            }
        }
    }

    public void showToastText(final Context tmpContext, String message) {
        if (tmpContext != null) {
            try {
                Toast toast = Toast.makeText(tmpContext, "message", Toast.LENGTH_LONG);
                toast.setText(message);
                toast.show();
            } catch (Exception e) {
                return;
            }
        }
    }
}
