/*
 * Stands in for the ads SDK's ad ID client. The stand-in device has no Play services, and so no ad
 * ID service to ask: every look-up fails with GooglePlayServicesNotAvailableException.
 */
package app.adid;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.io.IOException;

public final class AdIdProvider {
    public static boolean isAdIdFakeForDebugLogging(Context context) throws IOException, GooglePlayServicesNotAvailableException {
        throw new GooglePlayServicesNotAvailableException(ConnectionResult.SERVICE_MISSING);
    }
}
