/*
 * Checks that marks set on search results land in the right favourite, sent, shared and deleted
 * lists opened from MainActivity, and that each empty list shows its placeholder row. Helpers from
 * SearchTest start screens (next, drawer), find rows and read a list's row ids and texts. Each
 * test starts from a new process and a fresh launch.
 */
package app.sms;

import static app.sms.SearchTest.drawer;
import static app.sms.SearchTest.ids;
import static app.sms.SearchTest.next;
import static app.sms.SearchTest.row;
import static app.sms.SearchTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.sms.alllove.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MarkedListsTest {

    @Before
    public void setUp() throws Exception {
        AppRun.newProcess();
    }

    @Test
    public void marksInOneScreenShowInTheRightLists() throws Exception {
        MainActivity main = AppRun.launch();
        main.findViewById(R.id.b_nav_search).performClick();
        MsearchActivity search = next(main);
        SearchTest.search(search, "love", false);
        // rows 1014, 1013, 1001: like and send the first, share the second, like and delete the third
        row(search, 0).findViewById(R.id.image_4).performClick();
        row(search, 0).findViewById(R.id.image_5).performClick();
        row(search, 1).findViewById(R.id.image_6).performClick();
        row(search, 2).findViewById(R.id.image_4).performClick();
        row(search, 2).findViewById(R.id.image_3).performClick();

        main.findViewById(R.id.b_nav_favorite).performClick();
        Activity favourites = next(main);
        // Row 1001 was liked and then deleted, so the favourites hold only 1014.
        assertEquals(Collections.singletonList(1014), ids(favourites));
        assertEquals(Collections.singletonList(1014), ids(drawer(main, R.id.nav_sended_list)));
        assertEquals(Collections.singletonList(1013), ids(drawer(main, R.id.nav_share_list)));
        assertEquals(Collections.singletonList(1001), ids(drawer(main, R.id.nav_deleted_list)));

        // Deleting the row from the favourites screen empties that list and adds 1014 to the
        // deleted list, ahead of 1001.
        row(favourites, 0).findViewById(R.id.image_3).performClick();
        assertEquals(Collections.singletonList(-66), ids(drawer(main, R.id.nav_favorite)));
        assertEquals(Arrays.asList(1014, 1001), ids(drawer(main, R.id.nav_deleted_list)));
    }

    @Test
    public void emptyListsShowTheirPlaceholderAndSearchAllCategories() throws Exception {
        MainActivity main = AppRun.launch();
        // Each pair is a drawer item and the placeholder text that its empty list must show.
        int[][] screens = {{R.id.nav_favorite, R.string.noselecetsms}, {R.id.nav_sended_list, R.string.nosendedsms},
                {R.id.nav_share_list, R.string.nossharedsms}, {R.id.nav_deleted_list, R.string.nodeletedsms}};
        for (int[] screen : screens) {
            Activity list = drawer(main, screen[0]);
            // In an empty list the single row has id -66 and holds the placeholder text.
            assertEquals(Collections.singletonList(-66), ids(list));
            assertEquals(main.getString(screen[1]), text(list, 0));
            list.findViewById(R.id.fabSearch).performClick();
            MsearchActivity search = next(list);
            // Every list's search button opens the search with the same id -1000.
            assertEquals(-1000, search.getIntent().getIntExtra("id", 0));
        }
    }
}
