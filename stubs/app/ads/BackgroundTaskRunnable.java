/*
 * The project's runnable for a BackgroundTask: it records the thread it runs on as the task's
 * worker thread, then runs the task.
 */
package app.ads;

final class BackgroundTaskRunnable implements Runnable {
    private final BackgroundTask task;

    BackgroundTaskRunnable(BackgroundTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        BackgroundTask.setWorkerThread(task, Thread.currentThread());
        task.runTask();
    }
}
