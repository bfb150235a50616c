/*
 * Stands in for the ads SDK's (Volley) request: its method a() (0 = GET, 1 = POST, ...) and URL m().
 */
package com.google.android.gms.internal.ads;

public class u9 {
    private final int method;
    private final String url;

    public u9(int method, String url) {
        this.method = method;
        this.url = url;
    }

    public final int a() {
        return method;
    }

    public final String m() {
        return url;
    }
}
