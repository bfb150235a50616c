/*
 * Stands in for the ads SDK's (Volley) request failure.
 */
package com.google.android.gms.internal.ads;

public final class zzalt extends Exception {
    public zzalt(Throwable cause) {
        super(cause);
    }
}
