/*
 * Stand-in for the Google Play services classes that the app's com/google/android/gms files
 * extend and implement: a binder proxy, a local binder and the parcel helpers.
 */
package com.google.android.gms.internal;

import android.os.IInterface;
import android.os.Parcel;

public class bfh {

    /** Writes the interface's binder, or null. */
    public static void a(Parcel parcel, IInterface iInterface) {
        parcel.writeStrongBinder(iInterface == null ? null : iInterface.asBinder());
    }

    /** Reads a boolean. */
    public static boolean a(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
