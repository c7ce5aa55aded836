/*
 * Stand-in for the Google Play services classes that the app's com/google/android/gms files
 * extend and implement: a binder proxy, a local binder and the parcel helpers.
 */
package com.google.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** A local binder that is its own interface. */
public class bfg extends Binder implements IInterface {

    public IBinder asBinder() {
        return this;
    }
}
