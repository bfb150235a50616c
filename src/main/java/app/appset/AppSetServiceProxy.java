/*
 * Client-side Binder proxy for the app set service. A subclass gets a request from
 * obtainParcelWithToken, which writes the fixed interface descriptor first, then fills the request
 * and passes it to transactAndReadException. That call sends the request to the remote binder,
 * rethrows any exception the remote side wrote into the reply, and recycles both parcels.
 */
package app.appset;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public class AppSetServiceProxy implements IInterface {
    private final String descriptor;
    private final IBinder remote;

    // The descriptor argument is ignored; the app set service descriptor is always used.
    protected AppSetServiceProxy(IBinder remote, String unusedDescriptor) {
        this.remote = remote;
        this.descriptor = "com.google.android.gms.appset.internal.IAppSetService";
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    // Always sends transaction code 1, whatever method is given.
    protected final void transactAndReadException(int method, Parcel request) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                this.remote.transact(1, request, reply, 0);
                reply.readException();
            } finally {
                // The request parcel is recycled here too, so callers must not reuse or recycle it
                // after the call.
                request.recycle();
                reply.recycle();
            }
        } catch (Throwable thrown) {
            // RemoteException and every other Throwable reach the caller as they are, even though
            // the method declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    protected final Parcel obtainParcelWithToken() {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken(this.descriptor);
        return request;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
