/*
 * Stands in for the ads SDK's (Volley) network response: HTTP status and body.
 */
package com.google.android.gms.internal.ads;

public final class r9 {
    public final int statusCode;
    public final byte[] data;

    public r9(int statusCode, byte[] data) {
        this.statusCode = statusCode;
        this.data = data;
    }
}
