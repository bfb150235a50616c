/*
 * Stands in for the ads SDK's client that asks Play services for its copy of an ad asset. Play
 * services' asset service is not stood in, so a(request) has no response (null), and callers
 * fetch the asset from the network.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;

public final class py {
    public py(Context context) {
    }

    public NetworkResponse a(Request<?> request) {
        return null;
    }
}
