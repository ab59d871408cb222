/*
 * Checks HandlerTaskExecutor's ordering in two ways. A capturing executor shows that queued tasks
 * are handed to the background one at a time, each only after the previous one ran, and that
 * main-thread work waits for the looper. A four-thread pool shows that, even with threads free, no
 * two tasks overlap and they finish in submission order.
 */
package androidx.work.impl.utils.taskexecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

    @Test
    public void backgroundRunsInOrderAndMainThreadWorkIsPosted() throws Exception {
        List<Runnable> given = new ArrayList<>();
        // The method reference acts as the background executor: it keeps each handed-on runnable
        // instead of running it.
        HandlerTaskExecutor tasks = new HandlerTaskExecutor(given::add);
        List<String> done = new ArrayList<>();
        tasks.executeOnTaskThread(() -> done.add("first"));
        tasks.getSerialTaskExecutor().execute(() -> done.add("second"));
        tasks.getMainThreadExecutor().execute(() -> done.add(Looper.myLooper() == Looper.getMainLooper() ? "main" : "other"));

        // Only the first task has been handed on; the second is held until the first has run.
        assertEquals(1, given.size()); // the second waits for the first
        given.get(0).run();
        // This second entry exists only because running the first handed the next one on.
        given.get(1).run();
        assertEquals(List.of("first", "second"), done);
        // The posted runnable has not run yet; it runs only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("first", "second", "main"), done);
    }

    @Test
    public void aParallelExecutorStillRunsOneAtATime() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(4);
        HandlerTaskExecutor tasks = new HandlerTaskExecutor(pool);
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        AtomicInteger running = new AtomicInteger();
        AtomicInteger most = new AtomicInteger();
        CountDownLatch finished = new CountDownLatch(20);
        for (int i = 0; i < 20; i++) {
            final int n = i;
            tasks.executeOnTaskThread(() -> {
                // Records the highest number of tasks running at once.
                most.accumulateAndGet(running.incrementAndGet(), Math::max);
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                order.add(n);
                running.decrementAndGet();
                finished.countDown();
            });
        }
        // Waits up to ten seconds for all 20 tasks to count down.
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        pool.shutdown();
        // A peak of 1 means the tasks never overlapped, although four threads were free.
        assertEquals(1, most.get());
        // Completion order must match submission order 0 to 19.
        for (int i = 0; i < 20; i++) assertEquals(i, (int) order.get(i));
    }
}
