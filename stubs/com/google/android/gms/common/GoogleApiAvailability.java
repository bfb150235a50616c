/*
 * Stands in for Play services' availability check: Play services counts as available when its
 * package is installed at the wanted version or newer. The stand-in device has no such package,
 * so it reports Play services as missing.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public final class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability f() {
        return INSTANCE;
    }

    // 0 when available, 1 when missing, 2 when older than minVersion.
    public int isGooglePlayServicesAvailable(Context context, int minVersion) {
        try {
            long version = context.getPackageManager().getPackageInfo("com.google.android.gms", 0).getLongVersionCode();
            return version >= minVersion ? 0 : 2;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }
}
