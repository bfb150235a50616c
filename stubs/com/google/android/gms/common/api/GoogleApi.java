/*
 * Stands in for Play services' GoogleApi: e(call) builds and connects a client for the API and,
 * once it is connected, runs the call on it; the returned task settles as the call settles it, or
 * fails if the client cannot connect.
 */
package com.google.android.gms.common.api;

import android.content.Context;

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

    protected final <R> Task<R> e(TaskApiCall call) {
        TaskCompletionSource<R> source = new TaskCompletionSource<>();
        Api.Client[] client = new Api.Client[1];
        client[0] = api.builder.buildClient(context, context.getMainLooper(), null, options,
                () -> call.consumer.accept(client[0], source),
                code -> source.setException(new ApiException(new Status(code))));
        return source.getTask();
    }

    public static final class Settings {
        public static final Settings DEFAULT_SETTINGS = new Settings();
    }
}
