/*
 * A TaskConsumer that starts an app set id fetch: accept casts the client to a_2, takes its D() as
 * b_2, and calls O0 with a zza built from two nulls and an adapter bound to the given
 * TaskCompletionSource.
 */
package app.appset;

import com.google.android.gms.appset.zza;
import com.google.android.gms.internal.appset.a_2;
import com.google.android.gms.internal.appset.b_2;
import com.google.android.gms.internal.appset.g_2;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.api.TaskConsumer;

public final class AppSetIdRequest implements TaskConsumer {
    public final g_2 client;

    public AppSetIdRequest(g_2 appSetClient) {
        this.client = appSetClient;
    }

    @Override
    public final void accept(Object apiClient, Object resultSource) {
        ((b_2) ((a_2) apiClient).D()).O0(new zza(null, null), new AppSetIdCallbackAdapter(this.client, (TaskCompletionSource) resultSource));
    }
}
