/*
 * Checks in the background whether the ad id is a debug-logging fake, passes the answer to bd0.j
 * and logs the value through cd0.g.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.internal.ads.bd0;
import com.google.android.gms.internal.ads.cd0;

import app.adid.AdIdProvider;

import java.io.IOException;

final class AdDebugLoggingTask extends BackgroundTask {
    private final Context context;

    AdDebugLoggingTask(Context context) {
        this.context = context;
    }

    @Override
    public final void runTask() {
        boolean isAdIdFakeForDebugLogging;
        try {
            isAdIdFakeForDebugLogging = AdIdProvider.isAdIdFakeForDebugLogging(this.context);
        } catch (IOException | IllegalStateException | GooglePlayServicesNotAvailableException e) {
            cd0.e("Fail to get isAdIdFakeForDebugLogging", e);
            // Any lookup failure, including Play services being unavailable, counts as false, so
            // bd0.j always receives a definite value.
            isAdIdFakeForDebugLogging = false;
        }
        bd0.j(isAdIdFakeForDebugLogging);
        cd0.g("Update ad debug logging enablement as " + isAdIdFakeForDebugLogging);
    }
}
