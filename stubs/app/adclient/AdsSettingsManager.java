/*
 * Stands in for the ads SDK's flag store. No server settings reach the stand-in device, so a
 * flag's value is its default.
 */
package app.adclient;

import com.google.android.gms.internal.ads.yp;

public final class AdsSettingsManager {
    private static final AdsSettingsManager INSTANCE = new AdsSettingsManager();

    public static AdsSettingsManager getInstance() {
        return INSTANCE;
    }

    public Object getValue(yp flag) {
        return flag.a;
    }
}
