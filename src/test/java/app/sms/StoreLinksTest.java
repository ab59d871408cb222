/*
 * Checks the store helpers' links and fallback toasts for the rating page, the share text and the
 * developer page under different market strings. The first test goes through the main screen's
 * drawer under the app's own market string. MarketActivity swaps that string, so StoreOpener,
 * ShareAppDialog and DeveloperPageOpener can be built directly against other markets. Each helper
 * acts in its constructor by starting an activity or showing a toast. The test reads the outcome
 * from the activity's started-intent queue or from the latest toast. Turning on checkActivities
 * makes startActivity throw for intents nothing resolves, which produces the no-store cases.
 */
package app.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;

import com.google.android.material.navigation.NavigationView;
import com.sms.alllove.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.market.DeveloperPageOpener;
import app.market.ShareAppDialog;
import app.market.StoreOpener;

@RunWith(RobolectricTestRunner.class)
public class StoreLinksTest {

    /** A screen of a build whose "market" string is {@link #market} (the other markets' builds). */
    public static class MarketActivity extends Activity {
        /**
         * Static so the value set by build is already in place when Robolectric constructs the
         * activity.
         */
        static String market;
        private Resources resources;

        @Override
        public Resources getResources() {
            // Made once and kept, so every caller of getResources gets the same wrapper.
            if (resources == null) {
                Resources real = super.getResources();
                // Shares the real assets, metrics and configuration, so every resource except the
                // market string reads as usual.
                resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        // Only R.string.market is replaced; all other ids go to the real lookup.
                        return id == R.string.market ? market : super.getString(id);
                    }
                };
            }
            return resources;
        }
    }

    @Before
    public void setUp() throws Exception {
        AppRun.newProcess();
    }

    private static MarketActivity build(String market) {
        // Must be set before setup, since the helpers read the market string when they are built.
        MarketActivity.market = market;
        return Robolectric.buildActivity(MarketActivity.class).setup().get();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String shared(Activity activity) {
        // Share goes through a chooser, so the text lives on the intent wrapped in EXTRA_INTENT.
        return next(activity).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void sampleMarketShowsToastsWhenTheStoreCannotStart() {
        MainActivity main = AppRun.launch();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // From here on, any intent no activity answers makes startActivity fail, so the helpers
        // take their toast paths.
        shadowOf(main.getApplication()).checkActivities(true);

        nav.getMenu().performIdentifierAction(R.id.nav_comment, 0);
        // With no store installed, the rating item falls back to the nobazaar toast.
        assertEquals(main.getString(R.string.nobazaar), ShadowToast.getTextOfLatestToast());
        nav.getMenu().performIdentifierAction(R.id.nav_present_to_other, 0);
        // Sharing fails with its own error toast.
        assertEquals(main.getString(R.string.toast_error_str), ShadowToast.getTextOfLatestToast());

        // with no store at all the developer page shows its toast and the app stays
        ShadowToast.reset();
        nav.getMenu().performIdentifierAction(R.id.nav_other_app, 0);
        assertEquals(main.getString(R.string.nobazaar), ShadowToast.getTextOfLatestToast());

        // with Bazaar missing, the developer page falls back to Google Play's
        ComponentName play = new ComponentName("com.android.vending", "Store");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(play);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(play, filter);
        nav.getMenu().performIdentifierAction(R.id.nav_other_app, 0);
        // The toast still appears before the fallback, and then the https developer page is
        // started.
        assertEquals(main.getString(R.string.nobazaar), ShadowToast.getTextOfLatestToast());
        assertEquals("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID", next(main).getDataString());
    }

    @Test
    public void myketLinks() {
        MarketActivity activity = build("MYKET");
        new StoreOpener(activity);
        // Under MYKET, the rating link uses the myket scheme with the app's package id.
        assertEquals("myket://comment?id=com.sms.alllove", next(activity).getDataString());
        new ShareAppDialog(activity);
        assertTrue(shared(activity).contains("https://myket.ir/app/com.sms.alllove"));
        new DeveloperPageOpener(activity);
        assertEquals("myket://developer/com.sms.alllove", next(activity).getDataString());

        shadowOf(activity.getApplication()).checkActivities(true);
        // With checking on and no handler, the same constructor shows nomarket instead of starting
        // anything.
        new StoreOpener(activity);
        assertEquals(activity.getString(R.string.nomarket), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void googleLinksAndToasts() {
        MarketActivity activity = build("GOOGLE");
        // The two-argument form opens another package's page: an http details link pinned to
        // com.android.vending.
        new StoreOpener(activity, "example.promo.locker");
        Intent store = next(activity);
        assertEquals("http://play.google.com/store/apps/details?id=example.promo.locker", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        new ShareAppDialog(activity);
        assertTrue(shared(activity).contains("https://play.google.com/store/apps/details?id=com.sms.alllove"));
        new DeveloperPageOpener(activity);
        assertEquals("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID", next(activity).getDataString());

        shadowOf(activity.getApplication()).checkActivities(true);
        new StoreOpener(activity);
        assertEquals(activity.getString(R.string.nomarket), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Under GOOGLE, the developer page also ends in nomarket when nothing can open it.
        new DeveloperPageOpener(activity);
        assertEquals(activity.getString(R.string.nomarket), ShadowToast.getTextOfLatestToast());
    }
}
