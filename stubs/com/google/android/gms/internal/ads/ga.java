/*
 * Stands in for the ads SDK's (Volley) plain network: a(request) performs the request on its HTTP
 * stack, and an I/O failure becomes zzalt.
 */
package com.google.android.gms.internal.ads;

import java.io.IOException;

public class ga {
    private final fa stack;

    public ga(fa stack) {
        this.stack = stack;
    }

    public r9 a(u9 request) throws zzalt {
        try {
            return stack.a(request);
        } catch (IOException e) {
            throw new zzalt(e);
        }
    }
}
