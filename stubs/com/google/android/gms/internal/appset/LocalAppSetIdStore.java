/*
 * Stands in for Play services' local app set ID store: an ID is made on first use and kept, with
 * its expiry time, in the app's SharedPreferences, and handed out with app scope. Each request
 * first runs ExpiredIdRemover, which drops the ID once its expiry time has passed, so the request
 * makes a new one.
 */
package com.google.android.gms.internal.appset;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.common.util.DefaultClock;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

final class LocalAppSetIdStore implements AppSetIdClient {
    private static final String ID = "app_set_id";
    private static final String EXPIRES_AT = "app_set_id_expires_at";
    // An app set ID lasts 13 months, taken as 395 days.
    private static final long LIFETIME_MILLIS = 395L * 24 * 60 * 60 * 1000;

    private final SharedPreferences prefs;

    private LocalAppSetIdStore(Context context) {
        this.prefs = context.getSharedPreferences("app_set_id_storage", Context.MODE_PRIVATE);
    }

    static LocalAppSetIdStore create(Context context) {
        return new LocalAppSetIdStore(context);
    }

    static SharedPreferences getPrefs(LocalAppSetIdStore store) {
        return store.prefs;
    }

    // Drops the kept ID and its expiry time.
    static void clearId(SharedPreferences prefs) {
        prefs.edit().remove(ID).remove(EXPIRES_AT).commit();
    }

    // The kept ID's expiry time, or -1 when no ID is kept.
    long getExpiryTime() {
        return prefs.getLong(EXPIRES_AT, -1L);
    }

    @Override
    public Task<AppSetIdInfo> getAppSetIdInfo() {
        new ExpiredIdRemover(this, null).run();
        String id = prefs.getString(ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(ID, id).putLong(EXPIRES_AT, DefaultClock.getInstance().currentTimeMillis() + LIFETIME_MILLIS).commit();
        }
        TaskCompletionSource<AppSetIdInfo> source = new TaskCompletionSource<>();
        source.setResult(new AppSetIdInfo(id, AppSetIdInfo.SCOPE_APP));
        return source.getTask();
    }
}
