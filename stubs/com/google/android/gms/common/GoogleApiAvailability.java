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

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    // Whether Play services is available, missing or older than minVersion.
    public int isGooglePlayServicesAvailable(Context context, int minVersion) {
        try {
            long version = context.getPackageManager().getPackageInfo("com.google.android.gms", 0).getLongVersionCode();
            return version >= minVersion ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
