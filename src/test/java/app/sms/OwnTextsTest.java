/*
 * Checks the screen for the user's own texts, opened from the drawer: saving by button or by the
 * keyboard's done action, the newest-first order, how the next id is chosen and that an empty
 * field is refused. Each test starts from a new process, and SearchTest's helpers read the row ids
 * and texts.
 */
package app.sms;

import static app.sms.SearchTest.drawer;
import static app.sms.SearchTest.ids;
import static app.sms.SearchTest.text;
import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sms.alllove.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import app.market.AppDatabase;

@RunWith(RobolectricTestRunner.class)
public class OwnTextsTest {

    @Before
    public void setUp() throws Exception {
        AppRun.newProcess();
    }

    @Test
    public void savedTextsAreListedNewestFirst() throws Exception {
        MainActivity main = AppRun.launch();
        MsmsMyAddActivity own = drawer(main, R.id.nav_add_sms);
        // The single -66 row is the placeholder for an empty list.
        assertEquals(Collections.singletonList(-66), ids(own));
        assertEquals(main.getString(R.string.noaddedsms), text(own, 0));

        EditText field = own.findViewById(R.id.editText1);
        field.setText("first own");
        own.findViewById(R.id.btn_save).performClick();
        assertEquals(main.getString(R.string.toastsavesms), ShadowToast.getTextOfLatestToast());
        // A successful save clears the field, and the done action below does the same.
        assertEquals("", field.getText().toString());
        field.setText("second own");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("", field.getText().toString());
        // own texts are category 200, numbered from 60000 on
        assertEquals(Arrays.asList(60001, 60000), ids(own));
        // The text saved last is row 0.
        assertEquals("second own", text(own, 0));
    }

    @Test
    public void nextIdFollowsHighestOwnIdDeletedIncluded() throws Exception {
        MainActivity main = AppRun.launch();
        // This row has category 200 like own texts, yet the list stays empty, as the next
        // assertion shows; the next saved text still gets id 8, one above this highest own id.
        AppDatabase.getDatabase(main).execSQL("INSERT INTO mysms VALUES (7, 'gone', 200, 0, 1, 0, 0, 0)");
        MsmsMyAddActivity own = drawer(main, R.id.nav_add_sms);
        assertEquals(Collections.singletonList(-66), ids(own));
        ((EditText) own.findViewById(R.id.editText1)).setText("kept");
        own.findViewById(R.id.btn_save).performClick();
        assertEquals(Collections.singletonList(8), ids(own));
    }

    @Test
    public void emptyFieldIsRefusedByButtonAndDone() throws Exception {
        MainActivity main = AppRun.launch();
        MsmsMyAddActivity own = drawer(main, R.id.nav_add_sms);
        own.findViewById(R.id.btn_save).performClick();
        assertEquals(main.getString(R.string.toastnotsavesms), ShadowToast.getTextOfLatestToast());
        // Clearing the toasts means the next assertion can only pass on a toast from the done
        // action.
        ShadowToast.reset();
        ((EditText) own.findViewById(R.id.editText1)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(main.getString(R.string.toastnotsavesms), ShadowToast.getTextOfLatestToast());
        // Neither refusal added a row.
        assertEquals(Collections.singletonList(-66), ids(own));
    }
}
