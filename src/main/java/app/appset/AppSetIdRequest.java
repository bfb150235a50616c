/*
 * A RemoteCall that starts an app set id fetch: accept casts the client to a_2, takes its
 * getService() as b_2, and calls getAppSetIdInfo with a zza built from two nulls and an adapter
 * bound to the given TaskCompletionSource.
 */
package app.appset;

import com.google.android.gms.appset.zza;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.appset.a_2;
import com.google.android.gms.internal.appset.b_2;
import com.google.android.gms.internal.appset.g_2;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class AppSetIdRequest implements RemoteCall {
    public final g_2 client;

    public AppSetIdRequest(g_2 appSetClient) {
        this.client = appSetClient;
    }

    @Override
    public final void accept(Object apiClient, Object resultSource) {
        ((b_2) ((a_2) apiClient).getService()).getAppSetIdInfo(new zza(null, null), new AppSetIdCallbackAdapter(this.client, (TaskCompletionSource) resultSource));
    }
}
