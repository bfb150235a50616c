/*
 * Stands in for Play services' Api: an API's name, the builder of its client, and its client key.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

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
        public abstract T buildClient(Context context, Looper looper, y1.b_2 settings, O options, x1.c_2 callbacks, x1.h_2 failedListener);
    }

    public interface ApiOptions {
        NoOptions NO_OPTIONS = new NoOptions();

        final class NoOptions implements ApiOptions {
        }
    }
}
