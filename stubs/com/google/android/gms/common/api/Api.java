/*
 * Stands in for Play services' Api: an API's name, the builder of its client, and its client key.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

public final class Api<O extends Api.ApiOptions> {
    final AbstractClientBuilder<?, O> builder;

    public <C extends Client> Api(String name, AbstractClientBuilder<C, O> builder, ClientKey<C> key) {
        this.builder = builder;
    }

    public interface Client {
    }

    public static final class ClientKey<C extends Client> {
    }

    // Builds a client that reports to callbacks once connected, or to failedListener if it cannot connect.
    public abstract static class AbstractClientBuilder<T extends Client, O> {
        public abstract T buildClient(Context context, Looper looper, ClientSettings settings, O options, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener);
    }

    public interface ApiOptions {
        NoOptions NO_OPTIONS = new NoOptions();

        final class NoOptions implements ApiOptions {
        }
    }
}
