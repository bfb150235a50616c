/*
 * Stands in for Play services' app set client: it binds to Play services' app set service and
 * hands out the service's binder as a b_2 (D()), telling callbacks once it is connected and
 * failedListener (with status 17, as for missing Play services) if it cannot bind.
 */
package com.google.android.gms.internal.appset;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.Api;

public final class a_2 implements Api.Client, ServiceConnection {
    private final x1.c_2 callbacks;
    private volatile b_2 service;

    a_2(Context context, Looper looper, y1.b_2 settings, x1.c_2 callbacks, x1.h_2 failedListener) {
        this.callbacks = callbacks;
        Intent intent = new Intent("com.google.android.gms.appset.service.START").setPackage("com.google.android.gms");
        if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
            failedListener.a(17);
        }
    }

    public IInterface D() {
        return service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = new b_2(binder);
        callbacks.a();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }
}
