/*
 * Stands in for the ads SDK's switch that records whether the ad ID is a debug-logging fake:
 * j(value) sets it, k() reads it.
 */
package com.google.android.gms.internal.ads;

public final class bd0 {
    private static volatile boolean adIdFakeForDebugLogging;

    public static void j(boolean value) {
        adIdFakeForDebugLogging = value;
    }

    public static boolean k() {
        return adIdFakeForDebugLogging;
    }
}
