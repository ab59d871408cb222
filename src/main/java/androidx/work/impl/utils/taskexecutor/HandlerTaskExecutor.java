/*
 * Runs background work through one serial wrapper around the supplied executor, and main-thread
 * work by posting it to a Handler on the main looper. The main-thread executor forwards to
 * postToMainThread, while executeOnTaskThread and getSerialTaskExecutor share one queue, so work
 * submitted through either is handed on in the order given.
 */
package androidx.work.impl.utils.taskexecutor;

import android.os.Handler;
import android.os.Looper;

import androidx.work.impl.utils.SerialExecutorImpl;

import java.util.concurrent.Executor;

public class HandlerTaskExecutor implements TaskExecutor {
    /**
     * Bound to the main looper, so posted work runs there.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            HandlerTaskExecutor.this.postToMainThread(command);
        }
    };
    private final SerialExecutorImpl serialExecutor;

    public HandlerTaskExecutor(Executor background) {
        // The background executor is wrapped once here; both executeOnTaskThread and
        // getSerialTaskExecutor go through this same wrapper.
        this.serialExecutor = new SerialExecutorImpl(background);
    }

    @Override
    public Executor getMainThreadExecutor() {
        return this.mainThreadExecutor;
    }

    @Override
    public void executeOnTaskThread(Runnable command) {
        this.serialExecutor.execute(command);
    }

    @Override
    public SerialExecutor getSerialTaskExecutor() {
        return this.serialExecutor;
    }

    public void postToMainThread(Runnable command) {
        // post only queues the command, so it runs on a later looper pass even when called from
        // the main thread.
        this.mainThreadHandler.post(command);
    }
}
