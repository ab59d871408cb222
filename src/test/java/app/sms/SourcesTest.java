/*
 * Exercises the sources screen opened from the main screen's drawer. It covers the toolbar title,
 * the interstitial shown from the floating button, back with no ad ready, and openList. openList
 * raises a category's interest count and starts the matching list screen. setUp starts a fresh
 * process and launches the main screen before every test, and open builds the screen from the
 * intent the drawer started. interest reads the category table directly, so a test can compare the
 * count before and after a call.
 */
package app.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;
import com.sms.alllove.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.market.AppDatabase;
import me.garrevo.cheshmakplussdk.eventlib.core.config.ConfigManager;

@RunWith(RobolectricTestRunner.class)
public class SourcesTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppRun.newProcess();
        main = AppRun.launch();
    }

    /** Opens the screen from the drawer, as the user does. */
    private sources_Activity open() {
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_sources, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(sources_Activity.class, intent).setup().get();
    }

    private int interest(int category) {
        // The category id must exist, since the first row is read without checking moveToFirst's
        // result.
        Cursor c = AppDatabase.getDatabase(main).rawQuery("SELECT interest FROM category WHERE _id = " + category, null);
        c.moveToFirst();
        int interest = c.getInt(0);
        c.close();
        return interest;
    }

    @Test
    public void buttonShowsTheLoadedAdThenCloses() {
        sources_Activity sources = open();
        assertEquals(sources.getString(R.string.menu_sources), ((Toolbar) sources.findViewById(R.id.toolbar)).getTitle());
        // The button is only clicked once the ad has loaded, so the show path is the one under
        // test.
        AppRun.waitFor(() -> sources.interstitialAd.isLoaded());
        sources.findViewById(R.id.fab).performClick();
        // The close after the ad is posted rather than run at once. The screen is not finishing
        // right after the click, and only is after the looper idles.
        assertFalse(sources.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sources.isFinishing());
        // Exactly one show was counted for the single click.
        assertEquals(1, sources.shownCount);
    }

    @Test
    public void backClosesAtOnceWithoutAnAd() {
        // An empty string is loaded as the SDK config before the screen opens. With that config,
        // back must finish the screen without waiting on an ad.
        ConfigManager.getInstance().load("");
        sources_Activity sources = open();
        // Runs the screen's pending startup work before back is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        sources.onBackPressed();
        assertTrue(sources.isFinishing());
    }

    @Test
    public void openListRoutesLikeTheMainScreenAndRaisesInterest() {
        sources_Activity sources = open();
        int before = interest(2);
        // Category 2 with the arguments 12 and 5 raises interest by one. It starts MsmsActivity
        // with id 2 and title "Birthday" in its extras.
        sources.openList(2, 12, 5, "Birthday");
        assertEquals(before + 1, interest(2));
        Intent list = shadowOf(sources).getNextStartedActivity();
        assertEquals(MsmsActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(2, list.getIntExtra("id", 0));
        assertEquals("Birthday", list.getStringExtra("title"));

        // Id 4000 is routed to MsmsSendedActivity instead of the ordinary list.
        sources.openList(4000, 0, 1, "Sent");
        assertEquals(MsmsSendedActivity.class.getName(), shadowOf(sources).getNextStartedActivity().getComponent().getClassName());
    }
}
