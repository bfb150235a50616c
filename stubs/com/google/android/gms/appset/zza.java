/*
 * Stands in for Play services' app set ID request parameters: two optional strings, written to a
 * Parcel in order.
 */
package com.google.android.gms.appset;

import android.os.Parcel;
import android.os.Parcelable;

public final class zza implements Parcelable {
    private final String a;
    private final String b;

    public zza(String a, String b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(a);
        out.writeString(b);
    }
}
