/*
 * Bridges the binder callback to a task: each result is converted from zzc into AppSetIdInfo and
 * handed, with its Status, to TaskUtil.setResultOrApiException for the stored TaskCompletionSource.
 */
package app.appset;

import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.appset.zzc;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.appset.PlayServicesAppSetIdClient;
import com.google.android.gms.tasks.TaskCompletionSource;

final class AppSetIdCallbackAdapter extends AppSetIdCallbackStub {
    final TaskCompletionSource callback;

    AppSetIdCallbackAdapter(PlayServicesAppSetIdClient appSetClient, TaskCompletionSource taskCompletionSource) {
        this.callback = taskCompletionSource;
    }

    @Override
    public final void onResult(Status status, zzc appSetIdInfo) {
        AppSetIdInfo info = null;
        // A null zzc gives a null AppSetIdInfo, which is still passed on, so the task is completed
        // with the status every time.
        if (appSetIdInfo != null) {
            info = new AppSetIdInfo(appSetIdInfo.zzb(), appSetIdInfo.zza());
        }
        TaskUtil.setResultOrApiException(status, info, this.callback);
    }
}
