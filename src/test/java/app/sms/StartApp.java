package app.sms;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric as Android would (the launcher intent to MainActivity, the
 * manifest's Application), waits for the first-launch seed and prints what the screen shows.
 * Run with: mvn -q test-compile exec:exec@start
 */
public class StartApp {

    public static void main(String[] args) {
        // Running the nested class through JUnitCore lets RobolectricTestRunner build the Android
        // environment even when started from main.
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        // The exit code is 1 if the launch test failed, so a calling script can detect it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() {
            MainActivity activity = AppRun.launch();
            System.out.println("Screen: " + activity.getTitle());
            System.out.println("Categories:");
            for (String title : AppRun.shownTitles(activity)) {
                // Empty titles are skipped so only real category names are printed.
                if (!title.isEmpty()) System.out.println("  " + title);
            }
        }
    }
}
