/*
 * Stands in for the ads SDK's flag list: h4 is the pattern of request URLs that may be answered
 * from Play services' copy of an ad asset; the stand-in's default takes scripts (URLs ending in .js).
 */
package com.google.android.gms.internal.ads;

public final class gq {
    public static final yp h4 = new yp("^https?://.+\\.js$");
}
