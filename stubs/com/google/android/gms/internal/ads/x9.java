/*
 * Stands in for the ads SDK's (Volley) request queue: it holds its cache and network, and d()
 * (start) gets the cache ready. Nothing adds requests to the stand-in queue, so it runs no
 * dispatcher threads and the thread count goes unused.
 */
package com.google.android.gms.internal.ads;

public final class x9 {
    private final oa cache;
    public final ga network;

    public x9(oa cache, ga network, int threadCount) {
        this.cache = cache;
        this.network = network;
    }

    public void d() {
        cache.a();
    }
}
