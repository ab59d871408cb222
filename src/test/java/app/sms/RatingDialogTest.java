/*
 * Checks the rating dialog that MainActivity shows once a launch counter reaches
 * Limits.rateDialogLaunch, the exit dialog shown on back, and the settings screen's language
 * dialog. The counter and an exit flag live in the app's preferences, read through PrefsHelper.
 * shown() returns the latest dialog only while it is on screen, and click() presses one of its
 * buttons and then idles the main looper so the button's handler runs.
 */
package app.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sms.alllove.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.market.Limits;
import app.market.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {

    /**
     * Preference key of the launch counter that brings up the rating dialog.
     */
    private static final String COUNTER = "get_5_star_from_user_dialog";
    private static final String BAZAAR_PAGE = "bazaar://details?id=com.sms.alllove";
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        AppRun.newProcess();
        prefs = new PrefsHelper().getPreferences(RuntimeEnvironment.getApplication());
    }

    private static AlertDialog shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so assertNull can tell that nothing is on screen.
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private static String negative() {
        return shown().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString();
    }

    private static void click(int which) {
        shown().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void rateDialogOnTheLaunchThatReachesMaxCount() {
        // Launches 1 up to rateDialogLaunch - 1 show nothing; the next launch, numbered
        // rateDialogLaunch, shows the dialog.
        for (int i = 1; i < Limits.rateDialogLaunch; i++) {
            AppRun.launch();
            assertNull(shown());
        }
        MainActivity main = AppRun.launch();
        assertEquals(main.getString(R.string.dialog_star_later), negative());
        click(AlertDialog.BUTTON_NEGATIVE);
        // The later button sets the counter three below the limit, e.g. 7 for a limit of 10, and
        // keeps the exit flag true.
        assertEquals(Limits.rateDialogLaunch - 3, prefs.getInt(COUNTER, 0));
        assertTrue(prefs.getBoolean("get_5_star_exit", true));

        // Putting the counter back at the limit makes the next launch show the dialog again.
        prefs.edit().putInt(COUNTER, Limits.rateDialogLaunch).commit();
        main = AppRun.launch();
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(BAZAAR_PAGE, started(main));
        // Rating moves the counter three above the limit and turns the exit flag off.
        assertEquals(Limits.rateDialogLaunch + 3, prefs.getInt(COUNTER, 0));
        assertFalse(prefs.getBoolean("get_5_star_exit", true));
    }

    @Test
    public void backClosesTheDrawerThenAsksOnExitUntilRated() {
        MainActivity main = AppRun.launch();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // The first back only closes the drawer, stepped with the same 30 steps of 50 ms used in
        // NavigationTest.
        main.onBackPressed();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(shown());

        // With the drawer closed, back brings up the exit dialog, and its negative button finishes
        // the activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.dialog_exit_from_app), negative());
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());

        main = AppRun.launch();
        main.onBackPressed();
        // The positive button opens the store page and keeps the activity; after that, the next
        // back finishes without a dialog.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(BAZAAR_PAGE, started(main));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertNull(shown());
        assertTrue(main.isFinishing());
    }

    @Test
    public void languageChangeShowsTheLanguageDialog() {
        MsettingActivity settings = Robolectric.buildActivity(MsettingActivity.class).setup().get();
        Spinner languages = settings.findViewById(R.id.spinner_language);
        // Picking another language shows a dialog whose later button keeps the settings screen
        // open.
        languages.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(settings.getString(R.string.later), negative());
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(settings.isFinishing());

        // Going back to the first language shows the dialog again, and its positive button
        // finishes the settings screen.
        languages.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(settings.isFinishing());
    }
}
