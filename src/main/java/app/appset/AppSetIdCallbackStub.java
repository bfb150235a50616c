/*
 * Receiving side of the app set id callback: incoming binder transactions are decoded into
 * onResult calls, which subclasses implement.
 */
package app.appset;

import android.os.Parcel;

import com.google.android.gms.appset.zzc;
import com.google.android.gms.common.api.Status;

public abstract class AppSetIdCallbackStub extends BinderStub implements AppSetIdCallback {
    public AppSetIdCallbackStub() {
        super("com.google.android.gms.appset.internal.IAppSetIdCallback");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Only code 1 is handled; returning false reports any other code as not handled here.
        if (code != 1) {
            return false;
        }
        Status status = ParcelUtils.readParcelable(data, Status.CREATOR);
        // The Status is read before the zzc value because that is the order in which the parcel
        // carries them.
        zzc appSetInfo = ParcelUtils.readParcelable(data, zzc.CREATOR);
        onResult(status, appSetInfo);
        return true;
    }
}
