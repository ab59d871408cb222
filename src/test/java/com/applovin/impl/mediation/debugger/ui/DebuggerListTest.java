/*
 * Checks the list adapter base class of the mediation debugger screens through DebugAdapter, which
 * fills the items and records clicks instead of acting on them. Before every test, show builds a
 * ListView in a fresh activity with four rows: a section header, a two-text row, a right-detail
 * row with an icon, and a source row backed by value. It then idles the looper so the rows are
 * laid out. Tests read row texts by view id and tap rows with real touch events. One test changes
 * status to show that the source row reads its detail again.
 */
package com.applovin.impl.mediation.debugger.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.applovin.impl.mediation.debugger.ListItemViewModel;
import com.applovin.impl.mediation.debugger.RightDetailListItemViewModel;
import com.applovin.impl.mediation.debugger.SectionListItemViewModel;
import com.applovin.impl.mediation.debugger.ui.listitems.SourceListItemViewModel;
import com.applovin.impl.mediation.debugger.ui.listitems.TwoTextListItemViewModel;
import com.applovin.impl.sdk.DebugValues;
import com.applovin.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DebuggerListTest {

    static class DebugAdapter extends BaseListItemAdapter {
        final List<ListItemViewModel> clicked = new ArrayList<>();

        DebugAdapter(Context context, ListItemViewModel... rows) {
            super(context);
            // Rows go into the inherited items in argument order, so position i in the list is the
            // i-th argument.
            for (ListItemViewModel row : rows) items.add(row);
        }

        @Override
        protected void onItemClick(ListItemViewModel item) {
            // Only records the item, so tests can check which row object a tap delivered.
            clicked.add(item);
        }
    }

    /**
     * Mutable and read by value on every getDetailText call, so changing it alters what the next
     * bind shows.
     */
    String status = "OK";
    final DebugValues.DebugValue value = new DebugValues.DebugValue() {
        public String getName() {
            return "Status";
        }

        public String getDetailText(Context context) {
            return status;
        }
    };
    ListView list;
    DebugAdapter adapter;

    @Before
    public void show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new DebugAdapter(activity,
                new SectionListItemViewModel("Network"),
                new TwoTextListItemViewModel("SDK", "1.0"),
                RightDetailListItemViewModel.newBuilder().setText("Ads").setDetailText("on")
                        .setIconResId(android.R.drawable.ic_dialog_info).build(),
                new SourceListItemViewModel(value, activity));
        list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Idling lets the ListView lay out its children, so getChildAt returns rows afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int row, int id) {
        TextView view = list.getChildAt(row).findViewById(id);
        // Returns null when the row's layout has no view with that id, as with the header and
        // text2.
        return view == null ? null : view.getText().toString();
    }

    /** A finger's tap on the row, as the touch system delivers it. */
    private void tap(int row) {
        View view = list.getChildAt(row);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap. ListView posts the resulting
        // click, which the idle below runs.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsRowsAndATapReachesOnItemClick() {
        assertEquals("Network", text(0, android.R.id.text1));
        assertEquals("1.0", text(1, android.R.id.text2));
        assertEquals("Status", text(3, android.R.id.text1));
        assertEquals("OK", text(3, android.R.id.text2));
        tap(3);
        assertEquals(1, adapter.clicked.size());
        // onItemClick receives the same object the adapter holds at position 3.
        assertSame(adapter.getListItem(3), adapter.clicked.get(0));
    }

    @Test
    public void headersAndRowsUseTheirLayouts() {
        // Two view types: 0 for the section header and 1 for every other row.
        assertEquals(2, adapter.getViewTypeCount());
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(2));
        assertTrue(list.getChildAt(0) instanceof TextView);
        assertNull(text(0, android.R.id.text2));
        assertEquals("Ads", text(2, android.R.id.text1));
        // The right-detail row's detail text is black.
        assertEquals(Color.BLACK, ((TextView) list.getChildAt(2).findViewById(android.R.id.text2)).getCurrentTextColor());
        // The icon shows only on the row given an icon id. The detail image stays hidden there,
        // and the two-text row hides its icon.
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.imageView).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.detailImageView).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.imageView).getVisibility());
    }

    @Test
    public void onlyEnabledRowsTakeTaps() {
        // Taps on the header, the two-text row and the right-detail row reach no handler, since
        // none of those positions is enabled.
        for (int row = 0; row < 3; row++) {
            tap(row);
            assertFalse(adapter.isEnabled(row));
        }
        assertTrue(adapter.clicked.isEmpty());
        // Only the source row, at position 3, is enabled.
        assertTrue(adapter.isEnabled(3));
    }

    @Test
    public void sourceDetailIsReadAgainOnEachBind() {
        status = "Failed";
        // Notifying and idling rebinds the rows, so the source row calls getDetailText again and
        // shows "Failed".
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Failed", text(3, android.R.id.text2));
    }
}
