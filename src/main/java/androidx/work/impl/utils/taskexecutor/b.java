package androidx.work.impl.utils.taskexecutor;

import android.os.Handler;
import android.os.Looper;

import androidx.work.impl.utils.f;

import java.util.concurrent.Executor;

/**
 * Routes work to two executors: a serialized background executor wrapping the one passed in, and a
 * main-thread executor that posts to the UI looper.
 */
public class b implements a_2 {
    private final Handler b = new Handler(Looper.getMainLooper());
    private final Executor c = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Every command given to the main-thread executor is posted to the main looper's
            // handler.
            b.this.d(command);
        }
    };
    private final Executor a;

    public b(Executor background) {
        // The background executor is wrapped once here; both b(Runnable) and c() go through this
        // same wrapper.
        this.a = new f(background);
    }

    @Override
    public Executor a() {
        return this.c;
    }

    @Override
    public void b(Runnable command) {
        this.a.execute(command);
    }

    @Override
    public Executor c() {
        return this.a;
    }

    public void d(Runnable command) {
        // Posting queues the command behind pending main-thread messages, even when called on the
        // main thread.
        this.b.post(command);
    }
}
