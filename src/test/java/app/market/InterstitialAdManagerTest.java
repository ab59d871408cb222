/*
 * Drives the interstitial ad flow through the deleted-messages screen, using the show count and
 * last-show time kept in PrefsHelper's preferences. Back waits for the ad and finishes only after
 * it closes, and each show adds one to the count. Shows are capped per three-minute window, and
 * the count restarts once that window has passed. maybeShowAd shows only on one random draw. setUp
 * clears AppDatabase's static database so each test's new application opens its own.
 */
package app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Random;

import app.sms.MsmsDeletedActivity;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {
    /**
     * The same file the ad manager reads and writes for Keys.counterKey and Keys.previousTimeKey.
     */
    private final SharedPreferences prefs = new PrefsHelper().getPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        Field database = AppDatabase.class.getDeclaredField("database");
        database.setAccessible(true);
        // Null on a static field: the next screen opens a fresh database.
        database.set(null, null);
    }

    /** The deleted-messages screen: its ad loads as it opens (the SDK's stand-in networks answer at once). */
    private static Activity openListScreen() {
        return Robolectric.buildActivity(MsmsDeletedActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Seeds the state as if count ads had been shown, the last one minutesAgo minutes back;
     * shown(2, 1) stores 2 and now minus 60000 ms.
     */
    private void shown(int count, long minutesAgo) {
        prefs.edit().putInt(Keys.counterKey, count)
                .putLong(Keys.previousTimeKey, System.currentTimeMillis() - minutesAgo * 60000).commit();
    }

    @Test
    public void backOnAListScreenShowsItsAdThenFinishes() {
        Activity screen = openListScreen();
        screen.onBackPressed();
        // Not finishing yet: the ad is shown first, and the finish follows its close when the
        // looper runs.
        assertFalse(screen.isFinishing());
        idle();
        assertTrue(screen.isFinishing());
        assertEquals(1, prefs.getInt(Keys.counterKey, 0));
        // The last-show time was set within the past minute.
        assertTrue(System.currentTimeMillis() - prefs.getLong(Keys.previousTimeKey, 0) < 60000);

        // right after, another screen's back shows its own ad too, then finishes
        Activity next = openListScreen();
        next.onBackPressed();
        idle();
        assertTrue(next.isFinishing());
        assertEquals(2, prefs.getInt(Keys.counterKey, 0));
    }

    @Test
    public void showsAreLimitedPerThreeMinuteWindow() {
        // One below the limit, last shown a minute ago, so inside the window.
        shown(Limits.adShowsPerWindow - 1, 1);
        Activity below = openListScreen();
        below.onBackPressed();
        idle();
        assertTrue(below.isFinishing());
        assertEquals(Limits.adShowsPerWindow, prefs.getInt(Keys.counterKey, 0));

        // at the limit no ad loads and back finishes at once
        Activity atLimit = openListScreen();
        atLimit.onBackPressed();
        // No idle needed: at the limit, back finishes straight away.
        assertTrue(atLimit.isFinishing());
        assertEquals(Limits.adShowsPerWindow, prefs.getInt(Keys.counterKey, 0));

        // once the window has passed the count starts again
        shown(Limits.adShowsPerWindow, 4);
        Activity expired = openListScreen();
        // The reset happens as the screen opens, before back is pressed.
        assertEquals(0, prefs.getInt(Keys.counterKey, -1));
        expired.onBackPressed();
        assertTrue(expired.isFinishing());
    }

    /**
     * A Random whose nextInt returns the fixed value whatever the bound, so a test picks the draw.
     */
    private static Random draw(int value) {
        return new Random() {
            @Override
            public int nextInt(int bound) {
                return value;
            }
        };
    }

    @Test
    public void maybeShowAdShowsOnlyOnItsOneInSevenDraw() {
        Activity missed = openListScreen();
        InterstitialAdManager manager = new InterstitialAdManager();
        // Draw 0 is not the showing draw; with true the screen finishes at once.
        manager.random = draw(0);
        manager.loadAdIfAllowed(missed);
        idle();
        manager.maybeShowAd(missed, true);
        assertTrue(missed.isFinishing());

        // as after a search: shown, counted, and the screen stays
        Activity hit = openListScreen();
        manager = new InterstitialAdManager();
        // Draw 3 shows the ad; with false the screen stays open.
        manager.random = draw(3);
        manager.loadAdIfAllowed(hit);
        idle();
        manager.maybeShowAd(hit, false);
        idle();
        assertEquals(1, prefs.getInt(Keys.counterKey, 0));
        assertFalse(hit.isFinishing());
    }
}
