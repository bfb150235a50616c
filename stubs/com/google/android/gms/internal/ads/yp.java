/*
 * Stands in for the ads SDK's flag: its default value a.
 */
package com.google.android.gms.internal.ads;

public final class yp {
    public final Object a;

    public yp(Object defaultValue) {
        this.a = defaultValue;
    }
}
