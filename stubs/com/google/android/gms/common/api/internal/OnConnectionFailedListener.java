/*
 * Stands in for Play services' connection-failed listener: onConnectionFailed is called with the
 * failure's result when the client cannot connect.
 */
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.ConnectionResult;

public interface OnConnectionFailedListener {
    void onConnectionFailed(ConnectionResult result);
}
