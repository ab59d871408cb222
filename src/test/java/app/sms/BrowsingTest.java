/*
 * Drives the category list and the message screens against the database the app opens. Each test
 * starts as a new process: AppRun clears the static database and launches MainActivity as the
 * launcher would, then waits for its first page. The test edits the same SQLiteDatabase to set up
 * rows and reads back the flags the screens write. It covers category paging, opening a category,
 * the valentine title swap, routing of special ids, and the row actions of the RecyclerView,
 * ListView and search adapters.
 */
package app.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sms.alllove.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.market.AppDatabase;
import app.market.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {

    MainActivity main;
    SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        AppRun.newProcess();
        main = AppRun.launch();
        // Taken after launch, so this is the database the running screens read and write.
        db = AppDatabase.getDatabase(main);
    }

    private int categoryCount(MainActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.rvItems)).getAdapter().getItemCount();
    }

    private void scrollToEnd(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rvItems);
        // Showing the last row is what asks the list for its next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // A condition that already holds skips the waiting loop, so this only idles the main
        // looper for 50 ms to let the page arrive.
        AppRun.waitFor(() -> true);
    }

    private int flag(String column, int id) {
        // Reads one integer column of the mysms row with that _id; the row is expected to exist,
        // as the first row is read directly.
        Cursor c = db.rawQuery("SELECT " + column + " FROM mysms WHERE _id = ?", new String[]{"" + id});
        c.moveToFirst();
        int value = c.getInt(0);
        c.close();
        return value;
    }

    private static int icon(View row, int id) {
        // Gives the drawable resource the row's ImageView was created from, as recorded by
        // Robolectric.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void categoryListLoadsThePageAfterTheFirst25AtItsEnd() {
        // the sample has 30 categories and the blank filler row
        assertEquals(25, categoryCount(main));
        // Reaching the end loads the rest: 25 becomes 31, that is 30 categories plus the filler
        // row.
        scrollToEnd(main);
        assertEquals(31, categoryCount(main));
        // Nothing is left, so a second scroll adds nothing.
        scrollToEnd(main);
        assertEquals(31, categoryCount(main));
        RecyclerView list = main.findViewById(R.id.rvItems);
        TextView last = list.getChildAt(list.getChildCount() - 1).findViewById(androidx.core.R.id.title);
        assertEquals("", last.getText().toString().trim());

        // a list shorter than a page asks for nothing more
        db.execSQL("DELETE FROM category WHERE _id > 5");
        // With 5 categories left, a new launch shows 5 plus the filler row, and scrolling adds
        // nothing.
        MainActivity later = AppRun.launch();
        scrollToEnd(later);
        assertEquals(6, categoryCount(later));
    }

    @Test
    public void tappingACategoryRaisesItsInterestAndListsItsTextsNewestFirst() {
        // Twelve texts in category 2, numbered above the sample's ids, so they come first
        // newest-first; 5012 is then deleted and 5011 renamed.
        for (int id = 5001; id <= 5012; id++) {
            db.execSQL("INSERT INTO mysms (_id, matn, cat_id) VALUES (?, ?, 2)", new Object[]{id, "text " + id});
        }
        db.execSQL("UPDATE mysms SET deleted = 1 WHERE _id = 5012");
        db.execSQL("UPDATE mysms SET matn = 'My Valentine' WHERE _id = 5011");
        RecyclerView categories = main.findViewById(R.id.rvItems);
        categories.getChildAt(0).performClick(); // Birthday, _id 2, interest 5

        // The click starts MsmsActivity with the category's id, title and image number as extras.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MsmsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("id", 0));
        assertEquals("Birthday", opened.getStringExtra("title"));
        assertEquals(12, opened.getIntExtra("img", 0));
        // A fresh launch still lists Birthday first.
        assertEquals("Birthday", AppRun.shownTitles(AppRun.launch()).get(0));
        Cursor c = db.rawQuery("SELECT interest FROM category WHERE _id = 2", null);
        c.moveToFirst();
        // The tap raised Birthday's interest from 5 to 6.
        assertEquals(6, c.getInt(0));
        c.close();

        MsmsActivity texts = open(opened, MsmsActivity.class);
        RecyclerView list = texts.findViewById(R.id.rvItems);
        List<Integer> expected = new ArrayList<>();
        // The expected order uses the same filter as the screen: undeleted texts of category 2,
        // highest _id first.
        c = db.rawQuery("SELECT _id FROM mysms WHERE cat_id = 2 AND deleted != 1 ORDER BY _id DESC", null);
        while (c.moveToNext()) expected.add(c.getInt(0));
        c.close();
        // The list holds one row more than the texts.
        AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == expected.size() + 1);
        // With 5012 deleted, 5011 is the newest text shown.
        assertEquals(5011, (int) expected.get(0));
        // Back to the top so child 0 is the newest text.
        list.scrollToPosition(0);
        AppRun.waitFor(() -> true);
        // the valentine swap needs a title holding st_valroz: not here
        assertEquals("My Valentine", ((TextView) list.getChildAt(0).findViewById(androidx.core.R.id.title)).getText().toString());
        assertEquals("text 5010", ((TextView) list.getChildAt(1).findViewById(androidx.core.R.id.title)).getText().toString());
    }

    @Test
    public void valentineTitleSwapsTheWordAndSpecialIdsOpenTheirLists() {
        // A text in category 5 holding the word Valentine.
        db.execSQL("INSERT INTO mysms (_id, matn, cat_id) VALUES (7000, 'Happy Valentine', 5)");
        Intent intent = new Intent(main, MsmsActivity.class).putExtra("id", 5).putExtra("title", "Love Day");
        MsmsActivity texts = open(intent, MsmsActivity.class);
        RecyclerView list = texts.findViewById(R.id.rvItems);
        AppRun.waitFor(() -> list.getChildCount() > 0);
        // The screen opened with the title "Love Day" shows the word replaced by that title.
        assertEquals("Happy Love Day", ((TextView) list.getChildAt(0).findViewById(androidx.core.R.id.title)).getText().toString());

        List<Class<?>> screens = Arrays.asList(MsmsFavActivity.class, MsmsMyAddActivity.class,
                MsmsSendedActivity.class, MsmsSharedActivity.class, MsmsDeletedActivity.class, MsmsActivity.class);
        // Matches the screens list by position: 2000 to 6000 open their own screens, and an
        // ordinary id such as 1 opens MsmsActivity.
        int[] ids = {2000, 3000, 4000, 5000, 6000, 1};
        for (int i = 0; i < ids.length; i++) {
            // Only the id decides the screen; the two zeros and "t" are placeholders.
            main.openCategory(ids[i], 0, 0, "t");
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens.get(i).getName(), next.getComponent().getClassName());
            assertEquals(ids[i], next.getIntExtra("id", 0));
        }
    }

    /**
     * Copy, favourite, delete, send and share on one row: clipboard, flags in the database,
     * chooser intents and the marked icons.
     */
    private void checkRowActions(Activity screen, View row, int id) {
        // Copy first: the clipboard text it leaves is what the send and share checks below compare
        // against.
        row.findViewById(R.id.image_1).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals(screen.getString(R.string.toast_cop), ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.image_4).performClick();
        assertEquals(screen.getString(R.string.toast_fav), ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.image_3).performClick();
        assertEquals(screen.getString(R.string.toast_del), ShadowToast.getTextOfLatestToast());
        // Send and share each open a chooser whose inner intent carries the copied text.
        for (int button : new int[]{R.id.image_5, R.id.image_6}) {
            row.findViewById(button).performClick();
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        }
        // Favourite, delete, send and share each set their own flag to 1 in the database.
        assertEquals(Arrays.asList(1, 1, 1, 1), Arrays.asList(flag("liked", id), flag("deleted", id), flag("sended", id), flag("shared", id)));
        // Every acted-on button switches to its second icon.
        assertEquals(Arrays.asList(R.drawable.bg_copy2, R.drawable.bg_favorite2, R.drawable.bg_delete2, R.drawable.bg_send2, R.drawable.bg_share2),
                Arrays.asList(icon(row, R.id.image_1), icon(row, R.id.image_4), icon(row, R.id.image_3), icon(row, R.id.image_5), icon(row, R.id.image_6)));
    }

    @Test
    public void listRowsSendAndShareFromAnApplicationContext() {
        // Built on the application context rather than an activity, with null for the second
        // argument.
        SmsRecyclerAdapter adapter = new SmsRecyclerAdapter(main.getApplication(), null);
        adapter.setMessages(Arrays.asList(new MessageDetail("1001", 1001, "hi", 1, 0, 0, 0, 0, 0, ItemType.ITEM)));
        // The FrameLayout only serves as the parent to inflate the row against.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(main), 0);
        adapter.onBindViewHolder(holder, 0);
        for (int button : new int[]{R.id.image_5, R.id.image_6}) {
            holder.itemView.findViewById(button).performClick();
            // The chooser is started from the application context.
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(main.getApplication()).getNextStartedActivity().getAction());
        }
        // Both actions still write their flags for row 1001.
        assertEquals(Arrays.asList(1, 1), Arrays.asList(flag("sended", 1001), flag("shared", 1001)));
    }

    @Test
    public void rowActionsInEveryListMarkTheTextAndReachTheAdManager() {
        MsmsActivity texts = open(new Intent(main, MsmsActivity.class).putExtra("id", 1).putExtra("title", "Love"), MsmsActivity.class);
        RecyclerView list = texts.findViewById(R.id.rvItems);
        // More than one child means the texts have loaded.
        AppRun.waitFor(() -> list.getChildCount() > 1);
        // Newest first, so the top row holds the category's highest _id.
        Cursor c = db.rawQuery("SELECT max(_id) FROM mysms WHERE cat_id = 1", null);
        c.moveToFirst();
        int id = c.getInt(0);
        c.close();
        checkRowActions(texts, list.getChildAt(0), id);
        AppRun.waitFor(() -> true);
        // each action went on to the screen's interstitial, which was shown and closed once
        assertEquals(1, new PrefsHelper().getPreferences(texts).getInt("counter", 0));
        // the adapter keeps the flags: a rebind shows the marked icons
        list.getAdapter().notifyDataSetChanged();
        AppRun.waitFor(() -> true);
        assertEquals(R.drawable.bg_favorite2, icon(list.getChildAt(0), R.id.image_4));

        // the ListView screens (SmsArrayAdapter) and search (MessageAdapter)
        db.execSQL("UPDATE mysms SET liked = 1 WHERE _id = 1002");
        // Row 1002 was just marked liked, so the favourites list includes it.
        MsmsFavActivity favourites = open(new Intent(main, MsmsFavActivity.class), MsmsFavActivity.class);
        SearchTest.ids(favourites);
        checkRowActions(favourites, SearchTest.row(favourites, 0), 1002);

        MsearchActivity search = open(new Intent(main, MsearchActivity.class).putExtra("id", -1000).putExtra("title", "all"), MsearchActivity.class);
        Cursor t = db.rawQuery("SELECT matn FROM mysms WHERE _id = 1003", null);
        t.moveToFirst();
        // Searching 1003's exact text; its row is expected at position 0.
        SearchTest.search(search, t.getString(0), false);
        t.close();
        checkRowActions(search, SearchTest.row(search, 0), 1003);
    }
}
