// Stand-in for androidx.work's task executor interface, as taskexecutor.b implements it.
package androidx.work.impl.utils.taskexecutor;

import java.util.concurrent.Executor;

public interface a_2 {
    /** The executor that runs tasks on the main thread. */
    Executor a();

    /** Runs the command on the serial background executor. */
    void b(Runnable command);

    /** The serial background executor. */
    Executor c();
}
