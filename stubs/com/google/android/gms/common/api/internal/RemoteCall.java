/*
 * Stands in for Play services' call body of a TaskApiCall: given the connected client and the
 * TaskCompletionSource, it starts the call that will settle the task.
 */
package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

public interface RemoteCall<T, U> {
    void accept(T client, U resultSource) throws RemoteException;
}
