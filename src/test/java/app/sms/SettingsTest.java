/*
 * Changes font size, font, colour and language on the settings screen, confirms the language
 * dialog, then opens the first category's message list to see the choices applied. Each started
 * intent is taken from the application's queue and built by hand with Robolectric, since nothing
 * launches it during a test. choose drains the main looper after every spinner change, so each
 * selection's listener runs before the next one.
 */
package app.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sms.alllove.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.market.Keys;
import app.market.Limits;
import app.market.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        AppRun.newProcess();
    }

    private static Intent next() {
        // Reads the application-wide queue, so intents started by any activity show up here; each
        // call consumes one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void choose(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        // setSelection only posts the selection callback, and idling runs it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsReachTheNextListScreen() {
        MainActivity main = AppRun.launch();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav_bar)).setSelectedItemId(R.id.b_nav_setting);
        Activity settings = Robolectric.buildActivity(MsettingActivity.class, next()).setup().get();
        // The closing asserts expect these four positions to give 28-pixel text, the family "f2",
        // background 0xFFE3F2FD and the language "fa".
        choose(settings, R.id.spinner_font_size, 5);
        choose(settings, R.id.spinner_font, 1);
        choose(settings, R.id.spinner_color, 3);
        choose(settings, R.id.spinner_language, 1);

        // The language change is stored in preferences before the dialog is even answered.
        assertEquals(Limits.languageStateChanged, new PrefsHelper().getPreferences(main).getInt(Keys.languageChangedKey, 0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's effects run on the main looper, so the screen only reports finishing after
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());

        RecyclerView categories = main.findViewById(R.id.rvItems);
        categories.getChildAt(0).performClick();
        MsmsActivity list = Robolectric.buildActivity(MsmsActivity.class, next()).setup().get();
        RecyclerView messages = list.findViewById(R.id.rvItems);
        // The message rows are bound after the activity is set up, so the test waits for the first
        // child.
        AppRun.waitFor(() -> messages.getChildCount() > 0);
        TextView text = messages.getChildAt(0).findViewById(androidx.core.R.id.title);
        // getTextSize returns pixels, compared within 0.01.
        assertEquals(28f, text.getTextSize(), 0.01);
        assertEquals("f2", shadowOf(text.getTypeface()).getFontDescription().getFamilyName());
        assertEquals(0xFFE3F2FD, ((ColorDrawable) list.findViewById(R.id.MainParentView).getBackground()).getColor());
        // The locale is read from the list screen's own resources, showing that the new language
        // reached a screen created after the change.
        assertEquals("fa", list.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
