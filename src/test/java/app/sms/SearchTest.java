/*
 * Drives the search screen through Robolectric and checks which message ids the result list shows
 * and which toast reports them. The screen is reached either from the main screen's bottom bar or
 * from a category list's search button. Each test starts from a fresh app process and launches the
 * main screen. It then follows every started intent with next, which builds the activity that
 * intent names. The static helpers type a query and submit it by keyboard action or by the search
 * icon. They wait for the progress dialog to close, then read ids or row titles from the list
 * view.
 */
package app.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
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

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        // A fresh process per test keeps the expected ids and toasts independent of earlier tests,
        // for example the row the first test removes.
        AppRun.newProcess();
    }

    /** Builds the screen the app last asked to start (choosers skipped). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent;
        // Skips started intents with no component, such as choosers, until one names an activity
        // class. If the queue runs out first, getNextStartedActivity returns null and this line
        // throws.
        do intent = shadowOf(from).getNextStartedActivity(); while (intent.getComponent() == null);
        // Builds the named class with the same intent, so the new screen receives the extras the
        // app passed, and setup() runs it up to resumed. The cast is unchecked, so a wrong T only
        // fails where the caller assigns the result.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /**
     * performIdentifierAction fires the drawer's item listener as a tap would, and next then
     * builds whatever screen that item started.
     */
    static <T extends Activity> T drawer(MainActivity main, int item) throws Exception {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return next(main);
    }

    /** The message ids a list screen shows, once it has its adapter. */
    static List<Integer> ids(Activity screen) {
        ListView list = screen.findViewById(R.id.activity_mylist_listview);
        // The adapter is only set once the search finishes, so reading it earlier would give null.
        AppRun.waitFor(() -> list.getAdapter() != null);
        List<Integer> ids = new ArrayList<>();
        // Every item is cast to MessageItem, so this only works on a list of messages.
        for (int i = 0; i < list.getAdapter().getCount(); i++) ids.add(((MessageItem) list.getAdapter().getItem(i)).getId());
        return ids;
    }

    static View row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.activity_mylist_listview);
        // Robolectric does not lay out the list by itself, and without this step getChildAt can
        // return null.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    static String text(Activity screen, int position) {
        return ((TextView) row(screen, position).findViewById(androidx.core.R.id.title)).getText().toString();
    }

    static void search(MsearchActivity screen, String query, boolean keyboard) {
        EditText field = screen.findViewById(R.id.editText1);
        field.setText(query);
        // true submits through the IME search action and false clicks the search icon, so tests
        // can cover both submit paths.
        if (keyboard) field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        else screen.findViewById(R.id.imageView3).performClick();
        // progressDialog is read directly, so the screen must have created it by the time a search
        // is submitted.
        AppRun.waitFor(() -> !screen.progressDialog.isShowing());
    }

    @Test
    public void bottomBarSearchFindsAllCategoriesNewestFirstWithoutDeleted() throws Exception {
        MainActivity main = AppRun.launch();
        main.findViewById(R.id.b_nav_search).performClick();
        MsearchActivity search = next(main);
        // Opening from the bottom bar, with no category, announces a search over all messages.
        assertEquals(main.getString(R.string.st_allsms), ShadowToast.getTextOfLatestToast());

        search(search, "love", false);
        // "love" matches three messages, expected in falling id order: 1014, 1013, 1001.
        assertEquals(Arrays.asList(1014, 1013, 1001), ids(search));
        assertEquals(main.getString(R.string.st_countresult) + " 3", ShadowToast.getTextOfLatestToast());

        // Clicks image_3 on row 1, which holds 1013. The next search no longer lists 1013, and the
        // count toast drops from 3 to 2.
        row(search, 1).findViewById(R.id.image_3).performClick();
        search(search, "love", true);
        assertEquals(Arrays.asList(1014, 1001), ids(search));
        assertEquals(main.getString(R.string.st_countresult) + " 2", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categorySearchStaysInItsCategoryAndSwapsValentine() throws Exception {
        MainActivity main = AppRun.launch();
        RecyclerView categories = main.findViewById(R.id.rvItems);
        // Picks the row by the index of its title among the shown titles, assuming the shown
        // children follow that same order.
        categories.getChildAt(AppRun.shownTitles(main).indexOf("Love Day")).performClick();
        MsmsActivity category = next(main);
        category.findViewById(R.id.fabSearch).performClick();
        MsearchActivity search = next(category);
        // the category screen's "loaded" toast may come after it
        assertTrue(ShadowToast.showedToast(main.getString(R.string.searchingrop) + "\nLove Day"));

        // "a" is searched only inside the Love Day category, so just 1015 and 1014 come back, and
        // row 1 (1014) carries the title asserted below.
        search(search, "a", false);
        assertEquals(Arrays.asList(1015, 1014), ids(search));
        assertEquals("Happy Love Day, my love!", text(search, 1));
    }

    @Test
    public void emptyQueryWarnsAndSearchesNothingNoMatchShowsNone() throws Exception {
        MainActivity main = AppRun.launch();
        main.findViewById(R.id.b_nav_search).performClick();
        MsearchActivity search = next(main);
        ListView list = search.findViewById(R.id.activity_mylist_listview);
        for (boolean keyboard : new boolean[]{false, true}) {
            // Cleared on each pass, so the asserted toast comes from this pass and not from the
            // previous submit path.
            ShadowToast.reset();
            search(search, "", keyboard);
            assertEquals(main.getString(R.string.st_null), ShadowToast.getTextOfLatestToast());
            // A null adapter shows that an empty query never starts a search, on either path.
            assertNull(list.getAdapter());
        }
        search(search, "zzz", false);
        assertEquals(main.getString(R.string.st_countresult) + " 0", ShadowToast.getTextOfLatestToast());
        // A search with no match still sets an adapter, so ids returns an empty list instead of
        // waiting forever.
        assertEquals(0, ids(search).size());
    }
}
