/*
 * A RemoteCall that starts an app set id fetch: accept casts the client to AppSetClient, takes its
 * getService() as AppSetService, and calls getAppSetIdInfo with a zza built from two nulls and an
 * adapter bound to the given TaskCompletionSource.
 */
package app.appset;

import com.google.android.gms.appset.zza;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.appset.AppSetClient;
import com.google.android.gms.internal.appset.AppSetService;
import com.google.android.gms.internal.appset.PlayServicesAppSetIdClient;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class AppSetIdRequest implements RemoteCall {
    public final PlayServicesAppSetIdClient client;

    public AppSetIdRequest(PlayServicesAppSetIdClient appSetClient) {
        this.client = appSetClient;
    }

    @Override
    public final void accept(Object apiClient, Object resultSource) {
        ((AppSetService) ((AppSetClient) apiClient).getService()).getAppSetIdInfo(new zza(null, null), new AppSetIdCallbackAdapter(this.client, (TaskCompletionSource) resultSource));
    }
}
