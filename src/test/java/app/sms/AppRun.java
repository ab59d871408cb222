package app.sms;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.sms.alllove.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.market.AppDatabase;

/**
 * Test helper: starts the app as the launcher would and waits for its background work.
 */
final class AppRun {

    /**
     * A new Robolectric application gets a new database file, but AppDatabase keeps the process's
     * database in a static field: forget it, as a new process would.
     */
    static void newProcess() throws Exception {
        Field field = AppDatabase.class.getDeclaredField("database");
        field.setAccessible(true);
        field.set(null, null);
    }

    static MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // Uses the package's launch intent, so MainActivity starts with the same intent the
        // launcher would send.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvItems);
        // Categories load in the background; the activity is returned only once rows exist.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return activity;
    }

    /**
     * Runs the main looper until the condition holds; AsyncTasks run on real background threads.
     */
    static void waitFor(BooleanSupplier condition) {
        // Gives up after 60 seconds instead of hanging the test run.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Advances the main looper 50 ms, so posted and delayed messages run. The sleep gives
            // the background threads time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more pass after the condition holds, so callbacks posted along with the result also
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * The titles the category list shows, top to bottom.
     */
    static List<String> shownTitles(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rvItems);
        List<String> titles = new ArrayList<>();
        // Only rows currently laid out are read, not the adapter's full contents.
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView title = list.getChildAt(i).findViewById(androidx.core.R.id.title);
            titles.add(title.getText().toString().trim());
        }
        return titles;
    }
}
