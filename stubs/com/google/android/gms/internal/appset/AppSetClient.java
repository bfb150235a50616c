/*
 * Stands in for Play services' app set client: it binds to Play services' app set service and
 * hands out the service's binder as a AppSetService (getService()), telling callbacks once it is connected
 * and failedListener (as for missing Play services) if it cannot bind.
 */
package com.google.android.gms.internal.appset;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

public final class AppSetClient implements Api.Client, ServiceConnection {
    private final ConnectionCallbacks callbacks;
    private volatile AppSetService service;

    AppSetClient(Context context, Looper looper, ClientSettings settings, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        this.callbacks = callbacks;
        Intent intent = new Intent("com.google.android.gms.appset.service.START").setPackage("com.google.android.gms");
        if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
            failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
        }
    }

    public IInterface getService() {
        return service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = new AppSetService(binder);
        callbacks.onConnected(null);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }
}
