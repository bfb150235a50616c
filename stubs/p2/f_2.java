/*
 * Stands in for Play services' Task: a result or an exception that arrives once (complete), with
 * m() = isSuccessful, k() = isCanceled, i() = getException, j() = getResult and
 * h(continuation) = continueWithTask, whose continuation runs once this task is done.
 */
package p2;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class f_2<T> {
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean done;
    private T result;
    private Exception exception;

    // Settles the task: a null exception means success.
    public void complete(T result, Exception exception) {
        synchronized (this) {
            this.result = result;
            this.exception = exception;
            this.done = true;
        }
        waiting.forEach(Runnable::run);
    }

    public synchronized boolean m() {
        return done && exception == null;
    }

    // Nothing cancels these tasks.
    public boolean k() {
        return false;
    }

    public synchronized Exception i() {
        return exception;
    }

    public synchronized T j() {
        return result;
    }

    // The returned task settles as the task returned by next settles.
    public <R> f_2<R> h(Function<f_2<T>, f_2<R>> next) {
        f_2<R> out = new f_2<>();
        whenDone(() -> {
            f_2<R> task = next.apply(this);
            task.whenDone(() -> out.complete(task.j(), task.i()));
        });
        return out;
    }

    private void whenDone(Runnable action) {
        synchronized (this) {
            if (!done) {
                waiting.add(action);
                return;
            }
        }
        action.run();
    }
}
