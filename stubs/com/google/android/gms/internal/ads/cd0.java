/*
 * Stands in for the ads SDK's logger: e logs an error with its cause, g a debug message.
 */
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class cd0 {
    private static final String TAG = "Ads";

    public static void e(String message, Throwable cause) {
        Log.e(TAG, message, cause);
    }

    public static void g(String message) {
        Log.d(TAG, message);
    }
}
