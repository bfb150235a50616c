/*
 * Stands in for Play services' TaskCompletionSource: the side that settles its task.
 */
package app.tasks;

import p2.f_2;

public final class TaskCompletionSource<T> {
    private final f_2<T> task = new f_2<>();

    public f_2<T> getTask() {
        return task;
    }

    public void setResult(T result) {
        task.complete(result, null);
    }

    public void setException(Exception exception) {
        task.complete(null, exception);
    }
}
