/*
 * Checks where MainActivity's drawer items, bottom bar, floating buttons and promotion banner
 * lead, by reading the intents that Robolectric records instead of starting them. setUp starts a
 * fresh process and launch and keeps the drawer. tapDrawer opens the drawer without animation,
 * fires a menu item, steps the closing slide with settle and returns the next started intent, so
 * each tap must be followed by reading the intent it produced.
 */
package app.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.sms.alllove.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private MainActivity main;
    private DrawerLayout drawer;

    @Before
    public void setUp() throws Exception {
        AppRun.newProcess();
        main = AppRun.launch();
        drawer = main.findViewById(R.id.drawer_layout);
    }

    /** Opens the drawer, taps the item, and returns what was started. */
    private Intent tapDrawer(int itemId) {
        // Opening without animation makes the drawer open at once, so the item's action runs with
        // the drawer open.
        drawer.openDrawer(GravityCompat.START, false);
        NavigationView nav = main.findViewById(R.id.nav_view);
        // performIdentifierAction returns false when no item handles that id, which fails the test
        // here.
        assertTrue(nav.getMenu().performIdentifierAction(itemId, 0));
        settle();
        // The drawer has to close after the tap, and it only gets there because settle stepped the
        // slide.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        return shadowOf(main).getNextStartedActivity();
    }

    /** Lets the drawer's slide run: Robolectric does not draw, so its scroll is stepped here. */
    private void settle() {
        // Thirty steps of 50 ms give the slide 1.5 s of clock, with computeScroll moving it on
        // after each step.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    private static String screen(Intent intent) {
        // Needs an explicit intent, since an implicit one has no component.
        return intent.getComponent().getClassName();
    }

    @Test
    public void drawerItemsOpenTheirScreensAndCloseTheDrawer() {
        // items and screens are parallel arrays; nav_settings and nav_language both open the
        // settings screen.
        int[] items = {R.id.nav_search, R.id.nav_add_sms, R.id.nav_favorite, R.id.nav_sended_list,
                R.id.nav_share_list, R.id.nav_deleted_list, R.id.nav_settings, R.id.nav_language, R.id.nav_sources};
        Class<?>[] screens = {MsearchActivity.class, MsmsMyAddActivity.class, MsmsFavActivity.class,
                MsmsSendedActivity.class, MsmsSharedActivity.class, MsmsDeletedActivity.class,
                MsettingActivity.class, MsettingActivity.class, sources_Activity.class};
        for (int i = 0; i < items.length; i++) {
            assertEquals(screens[i].getName(), screen(tapDrawer(items[i])));
        }

        // The items from here on start implicit intents, so their data, package or extras are
        // checked instead of a class.
        assertEquals("bazaar://details?id=com.sms.alllove", tapDrawer(R.id.nav_comment).getDataString());
        // The text is read from EXTRA_INTENT because the share intent is wrapped inside another
        // intent.
        Intent share = tapDrawer(R.id.nav_present_to_other);
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://cafebazaar.ir/app/com.sms.alllove"));
        assertEquals("com.farsitel.bazaar", tapDrawer(R.id.nav_other_app).getPackage());
        assertEquals("https://privacy.example/sample-studio-app-pp", tapDrawer(R.id.nav_privacy_policy).getDataString());
        Intent email = tapDrawer(R.id.nav_email).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList("support@example.com"), Arrays.asList(email.getStringArrayExtra(Intent.EXTRA_EMAIL)));

        tapDrawer(R.id.nav_free);
        // nav_free only shows a dialog, and its positive button starts the store intent.
        AlertDialog free = (AlertDialog) ShadowDialog.getLatestDialog();
        free.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("bazaar://details?id=com.sms.alllove", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void emailWithoutMailAppShowsToast() {
        // With checkActivities on, starting an intent that no activity resolves throws, and the
        // app answers with a toast.
        shadowOf(main.getApplication()).checkActivities(true);
        tapDrawer(R.id.nav_email);
        assertEquals(main.getString(R.string.email4), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bottomBarFloatingButtonsAndBanner() {
        BottomNavigationView bar = main.findViewById(R.id.bottom_nav_bar);
        // The menu item toggles the drawer instead of selecting itself.
        bar.findViewById(R.id.b_nav_menu).performClick();
        settle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        bar.findViewById(R.id.b_nav_menu).performClick();
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        bar.findViewById(R.id.b_nav_search).performClick();
        assertEquals(MsearchActivity.class.getName(), screen(shadowOf(main).getNextStartedActivity()));
        bar.findViewById(R.id.b_nav_favorite).performClick();
        assertEquals(MsmsFavActivity.class.getName(), screen(shadowOf(main).getNextStartedActivity()));
        bar.findViewById(R.id.b_nav_setting).performClick();
        assertEquals(MsettingActivity.class.getName(), screen(shadowOf(main).getNextStartedActivity()));
        // Home stays selected after search, favourite and setting, so those items start screens
        // without changing the selection.
        assertEquals(R.id.b_nav_home, bar.getSelectedItemId());

        // The fab opens the drawer, as the menu item does.
        main.findViewById(R.id.fab).performClick();
        settle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.findViewById(R.id.fabSearch).performClick();
        assertEquals(-1000, shadowOf(main).getNextStartedActivity().getIntExtra("id", 0));
        main.findViewById(R.id.fabFave).performClick();
        assertEquals(MsmsFavActivity.class.getName(), screen(shadowOf(main).getNextStartedActivity()));

        // The promotion banner is visible, and its install button opens the store page of another
        // app.
        assertEquals(View.VISIBLE, main.findViewById(R.id.myapp).getVisibility());
        main.findViewById(R.id.myappInstallButton).performClick();
        assertEquals("bazaar://details?id=example.promo.locker", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
