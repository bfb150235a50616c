/*
 * Base for work run off the caller's thread: subclasses supply runTask, and startAsync hands the
 * prebuilt BackgroundTaskRunnable to pd0.a.e, returning its a83 result.
 */
package app.ads;

import com.google.android.gms.internal.ads.a83;
import com.google.android.gms.internal.ads.pd0;

public abstract class BackgroundTask {
    private final Runnable task = new BackgroundTaskRunnable(this);
    /**
     * volatile so that other threads see the value stored by setWorkerThread.
     */
    private volatile Thread workerThread;

    // Records the thread the task is running on.
    static void setWorkerThread(BackgroundTask backgroundTask, Thread thread) {
        backgroundTask.workerThread = thread;
    }

    public abstract void runTask();

    public a83 startAsync() {
        return pd0.a.e(this.task);
    }
}
