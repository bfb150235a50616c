/*
 * Stands in for Play services' connection callbacks: onConnected is called once the client is
 * connected.
 */
package com.google.android.gms.common.api.internal;

import android.os.Bundle;

public interface ConnectionCallbacks {
    void onConnected(Bundle connectionHint);
}
