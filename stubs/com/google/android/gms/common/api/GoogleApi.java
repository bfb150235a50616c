/*
 * Stands in for Play services' GoogleApi: doRead(call) builds and connects a client for the API and,
 * once it is connected, runs the call on it; the returned task settles as the call settles it, or
 * fails if the client cannot connect.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GoogleApi<O extends Api.ApiOptions> {
    private final Context context;
    private final Api<O> api;
    private final O options;

    public GoogleApi(Context context, Api<O> api, O options, Settings settings) {
        this.context = context;
        this.api = api;
        this.options = options;
    }

    @SuppressWarnings("unchecked")
    protected final <R> Task<R> doRead(TaskApiCall call) {
        TaskCompletionSource<R> source = new TaskCompletionSource<>();
        Api.Client[] client = new Api.Client[1];
        client[0] = api.builder.buildClient(context, context.getMainLooper(), null, options,
                connectionHint -> {
                    try {
                        call.consumer.accept(client[0], source);
                    } catch (RemoteException e) {
                        source.setException(e);
                    }
                },
                result -> source.setException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED))));
        return source.getTask();
    }

    public static final class Settings {
        public static final Settings DEFAULT_SETTINGS = new Settings();
    }
}
