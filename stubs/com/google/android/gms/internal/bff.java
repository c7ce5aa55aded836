/*
 * Stand-in for the Google Play services classes that the app's com/google/android/gms files
 * extend and implement: a binder proxy, a local binder and the parcel helpers.
 */
package com.google.android.gms.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Proxy to a remote binder under one interface descriptor. */
public class bff implements IInterface {

    private final IBinder remote;
    private final String descriptor;

    protected bff(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    public IBinder asBinder() {
        return remote;
    }

    /** A new request parcel, headed by the interface token. */
    protected Parcel p_() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /** Sends the request and gives back the reply, its exception already read. */
    protected Parcel a(int code, Parcel data) {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException e) {
            reply.recycle();
            throw new IllegalStateException(e);
        } finally {
            data.recycle();
        }
    }
}
