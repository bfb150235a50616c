/*
 * Binder proxy for the service named by the descriptor passed to its superclass; getAppSetIdInfo
 * packs the request parcelable and the callback interface into one parcel and sends it through the
 * superclass.
 */
package com.google.android.gms.internal.appset;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.appset.zza;

import app.appset.ParcelUtils;

public final class AppSetService extends app.appset.AppSetServiceProxy {
  AppSetService(IBinder iBinder) {
    super(iBinder, "com.google.android.gms.appset.internal.IAppSetService");
  }

  // Sends the request and its callback as transaction 1.
  public final void getAppSetIdInfo(zza params, app.appset.AppSetIdCallback callback) {
    Parcel data = obtainParcelWithToken();
    ParcelUtils.writeParcelable(data, params);
    ParcelUtils.writeStrongInterface(data, callback);
    transactAndReadException(1, data);
  }
}
