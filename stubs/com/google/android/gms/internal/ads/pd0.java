/*
 * Stands in for the ads SDK's background executor: a.e(work) runs the work on a worker thread and
 * returns its future.
 */
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class pd0 {
    public static final pd0 a = new pd0();

    private final Executor executor = Executors.newCachedThreadPool();

    public a83 e(Runnable work) {
        a83 future = new a83(work);
        executor.execute(future);
        return future;
    }
}
