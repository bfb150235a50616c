/*
 * Tests the app set ID clients under Robolectric. installPlayServices fakes a Play services
 * package and a bound service whose binder answers each request with the current serviceStatus and
 * the fixed developer-scope ID "remote-id". settle drains the main looper, so queued binding and
 * callback work runs before a task is read. Tests change serviceStatus between requests because
 * the binder reads it on every call. Without the fake, the fallback client hands out an app-scope
 * local ID.
 */
package com.google.android.gms.internal.appset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.appset.zza;
import com.google.android.gms.appset.zzc;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import app.appset.ParcelUtils;

@RunWith(RobolectricTestRunner.class)
public class AppSetIdTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Starts at 0, the success status. The fake binder reads it on each transaction, so changing
     * it changes only later answers.
     */
    private int serviceStatus;

    // Plays Play services: installs its package and answers each app set ID request with
    // serviceStatus and the ID "remote-id" in developer scope.
    private void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        // The availability check compares this against the client's minimum version; below it the
        // check reports that an update is required instead of success.
        info.setLongVersionCode(212800000);
        shadowOf(context.getPackageManager()).installPackage(info);
        IBinder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                data.enforceInterface("com.google.android.gms.appset.internal.IAppSetService");
                // The request parcelable is read and discarded so that the parcel's position
                // reaches the callback binder written after it.
                ParcelUtils.readParcelable(data, zza.CREATOR);
                IBinder callback = data.readStrongBinder();
                Parcel result = Parcel.obtain();
                result.writeInterfaceToken("com.google.android.gms.appset.internal.IAppSetIdCallback");
                ParcelUtils.writeParcelable(result, new Status(serviceStatus));
                ParcelUtils.writeParcelable(result, new zzc("remote-id", AppSetIdInfo.SCOPE_DEVELOPER));
                // Code 1 with FLAG_ONEWAY sends the reply without waiting, so no reply parcel is
                // passed.
                callback.transact(1, result, null, IBinder.FLAG_ONEWAY);
                // The caller reads the reply parcel for an exception header, so this must be
                // written before returning true.
                reply.writeNoException();
                return true;
            }
        };
        // Lets bindService succeed and hand this binder to the connection; Robolectric delivers it
        // through the main looper, so the test must call settle.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.google.android.gms", "AppSetService"), service);
    }

    /**
     * Runs everything queued on the main looper, such as connection and callback work, so the task
     * is settled when returned.
     */
    private <T> Task<T> settle(Task<T> task) {
        shadowOf(Looper.getMainLooper()).idle();
        return task;
    }

    // Instrumenting Play services' util package lets the test move the clock that DefaultClock reads.
    @Test
    @Config(instrumentedPackages = "com.google.android.gms.common.util")
    public void withoutPlayServicesTheLocalIdIsKeptUntilItExpires() {
        FallbackAppSetIdClient client = new FallbackAppSetIdClient(context);
        AppSetIdInfo first = settle(client.getAppSetIdInfo()).getResult();
        assertEquals(AppSetIdInfo.SCOPE_APP, first.getScope());
        assertEquals(first.getId(), settle(client.getAppSetIdInfo()).getResult().getId());
        // 400 days is past the local ID's expiry, so the next request makes a new ID.
        ShadowSystemClock.advanceBy(Duration.ofDays(400));
        assertNotEquals(first.getId(), settle(client.getAppSetIdInfo()).getResult().getId());
    }

    @Test
    public void internalErrorAndTimeoutGiveReadableErrors() {
        installPlayServices();
        // A new client is built for each request, so only the status differs between the two
        // checks.
        serviceStatus = 43000;
        assertEquals("Failed to get app set ID due to an internal error. Please try again later.",
                settle(new FallbackAppSetIdClient(context).getAppSetIdInfo()).getException().getMessage());
        serviceStatus = 15;
        assertEquals("The operation to get app set ID timed out. Please try again later.",
                settle(new FallbackAppSetIdClient(context).getAppSetIdInfo()).getException().getMessage());
    }

    @Test
    public void requestOverServiceBinderCompletesTaskWithIdOrStatus() {
        installPlayServices();
        // The Play services client is used directly, so a failing status arrives as an exception
        // rather than falling back to a local ID.
        PlayServicesAppSetIdClient client = new PlayServicesAppSetIdClient(context, GoogleApiAvailability.getInstance());
        AppSetIdInfo info = settle(client.getAppSetIdInfo()).getResult();
        assertEquals("remote-id", info.getId());
        assertEquals(AppSetIdInfo.SCOPE_DEVELOPER, info.getScope());
        // A non-success status reaches the caller as an ApiException carrying that code, here 8.
        serviceStatus = 8;
        Exception error = settle(client.getAppSetIdInfo()).getException();
        assertEquals(8, ((ApiException) error).getStatusCode());
    }
}
