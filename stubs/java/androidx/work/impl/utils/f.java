// Stand-in for androidx.work's serial executor: runs the given executor's tasks one at a time, in order.
package androidx.work.impl.utils;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class f implements Executor {
    private final Executor backing;
    private final ArrayDeque<Runnable> queue = new ArrayDeque<Runnable>();
    private Runnable running;

    public f(Executor backing) {
        this.backing = backing;
    }

    @Override
    public synchronized void execute(final Runnable command) {
        queue.add(new Runnable() {
            @Override
            public void run() {
                try {
                    command.run();
                } finally {
                    next();
                }
            }
        });
        if (running == null) next();
    }

    // Hands the next queued task to the backing executor once the previous one has finished.
    private synchronized void next() {
        running = queue.poll();
        if (running == null) return;
        try {
            backing.execute(running);
        } catch (RuntimeException e) {
            running = null; // a rejected task must not block the ones queued after it
            throw e;
        }
    }
}
