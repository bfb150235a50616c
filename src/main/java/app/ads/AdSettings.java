/*
 * Declares the contract for a settings holder used by the ad code. Setters cover session and
 * timing values, logging, test, debug and ads-disabled flags, identifiers such as user agent, app
 * name, ad unit, user and push token, and several integer limits. Getters return counts,
 * timestamps, ids, fc0 and rj values and a JSONObject view. Further hooks record named events,
 * attach a Context, run work on a worker and flush pending state.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.fc0;
import com.google.android.gms.internal.ads.rj;

import org.json.JSONObject;

public interface AdSettings {
    void setSessionStart(long value);

    void setLoggingEnabled(boolean value);

    void setAdsDisabled(boolean value);

    void setUserAgent(String value);

    void setAppName(String value);

    void recordEvent(String name, String value, boolean override);

    boolean isReady();

    void setLastShownTime(long value);

    void setTestMode(boolean value);

    void setAdUnitId(String value);

    boolean isEnabled();

    void setUserId(String value);

    void setRetryCount(int value);

    void attachContext(Context ctx);

    int getErrorCount();

    int getSessionCount();

    long getStartTime();

    int getLabel();

    long getLastSyncTime();

    fc0 getPrimaryInfo();

    long getCacheExpiry();

    fc0 getSecondaryInfo();

    String getStringValue(String key);

    rj getLocalConfig();

    String getAppId();

    boolean isFirstLaunch();

    String getVersionString();

    String getDeviceId();

    String getSessionId();

    void setLimit(int value);

    String getLocale();

    JSONObject jsonConfig();

    void setDelayMillis(long value);

    void setPushToken(String value);

    /**
     * Takes a Runnable and returns nothing, so a caller that needs an outcome must have the
     * Runnable record it.
     */
    void runOnWorker(Runnable r);

    void setPriority(int value);

    void flushPending();

    void setDebugMode(boolean value);

    void setSource(String value);

    void setLevel(int value);

    void putString(String key, String value);

    boolean isSessionActive();
}
