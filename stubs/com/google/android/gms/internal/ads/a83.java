/*
 * Stands in for the ads SDK's future of work handed to its executor (pd0).
 */
package com.google.android.gms.internal.ads;

import java.util.concurrent.FutureTask;

public final class a83 extends FutureTask<Void> {
    a83(Runnable work) {
        super(work, null);
    }
}
