/*
 * Stands in for the ads SDK's Play services check: u(context, version) says whether Play services
 * is available at that version or newer.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public final class vc0 {
    public static boolean u(Context context, int minVersion) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context, minVersion) == ConnectionResult.SUCCESS;
    }
}
