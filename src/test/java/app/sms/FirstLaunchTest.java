/*
 * Checks how MainActivity fills the app's SQLite database on its first launch and reads it on
 * later launches. Each test starts from AppRun.newProcess(); AppRun.launch() starts the activity,
 * and the tests then query the database and the preference flag firstdb, which the seed sets to 1.
 * The first test seeds the data, changes one category's interest and relaunches to see the list
 * order follow it. The second test clears the flag so that a second seed runs over the rows
 * already stored and fails.
 */
package app.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.sms.alllove.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.market.AppDatabase;
import app.market.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    @Before
    public void setUp() throws Exception {
        AppRun.newProcess();
    }

    /**
     * Reads the first column of the first row, so it suits single-value queries such as count(*);
     * the cursor is closed before the value is returned.
     */
    private static int count(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void firstLaunchSeedsThenLaterLaunchesReadTheCategories() {
        MainActivity first = AppRun.launch();
        SQLiteDatabase db = AppDatabase.getDatabase(first);
        SharedPreferences prefs = new PrefsHelper().getPreferences(first);

        // A value of 1 marks the seed as done; 0 is the default returned when the key is missing.
        assertEquals(1, prefs.getInt("firstdb", 0));
        assertEquals(first.getResources().getStringArray(R.array.array_category_id).length,
                count(db, "SELECT count(*) FROM category"));
        // db3's rows cross the 40960-byte and 40960-character reads, inside a two-byte character
        assertEquals(Integer.parseInt(first.getString(R.string.alltsr)), count(db, "SELECT count(*) FROM mysms"));
        // Row 1001 must be stored in category 1 and not be liked.
        assertEquals(1, count(db, "SELECT count(*) FROM mysms WHERE _id = 1001 AND cat_id = 1 AND liked = 0"));
        // the sample's interests: Birthday 5, Good Night 4, Love Day 3, Love 2, Friendship 1
        assertEquals(Arrays.asList("Birthday", "Good Night", "Love Day", "Love", "Friendship"),
                AppRun.shownTitles(first).subList(0, 5));

        // Raising one category's interest to 9, above the sample's top of 5, must move it to the
        // head of the next launch's list; the last assertion expects that category to be
        // Friendship.
        db.execSQL("UPDATE category SET interest = 9 WHERE _id = 3");
        MainActivity later = AppRun.launch();
        // The hidden progress bar and the unchanged mysms count show that the later launch read
        // the stored rows and did not seed again.
        assertEquals(View.GONE, later.findViewById(R.id.progressBar).getVisibility());
        assertEquals(Integer.parseInt(first.getString(R.string.alltsr)), count(db, "SELECT count(*) FROM mysms"));
        assertEquals("Friendship", AppRun.shownTitles(later).get(0));
    }

    @Test
    public void failedSeedShowsTheErrorRow() throws Exception {
        MainActivity activity = AppRun.launch();
        // The process is reset before the flag is cleared, so the next launch starts over the rows
        // the first launch stored.
        AppRun.newProcess();
        // the rows are stored already, so seeding again fails on the category keys
        new PrefsHelper().getPreferences(activity).edit().putInt("firstdb", 0).commit();
        MainActivity again = AppRun.launch();
        // On a failed seed the list holds one row, and its title is the error string.
        assertEquals(Arrays.asList(again.getString(R.string.sttrerrorrii)), AppRun.shownTitles(again));
        // The flag stays 0, so the seed is tried again on the next launch.
        assertEquals(0, new PrefsHelper().getPreferences(again).getInt("firstdb", 0));
        // the failed seed's transaction is closed: another thread can write
        Thread write = new Thread(() -> AppDatabase.getDatabase(again).execSQL("UPDATE category SET interest = 0"));
        write.setDaemon(true);
        write.start();
        // join waits at most ten seconds, and a writer still running after that means it is
        // blocked on the database; the daemon flag keeps a stuck writer from holding the JVM open.
        write.join(10000);
        assertFalse(write.isAlive());
    }
}
