/*
 * Turns a binder into an IMarkerDelegate. A null binder gives null, and a local object that
 * already implements the interface is returned directly. Any other binder is wrapped in a new f,
 * and onTransact refuses every call by throwing NoSuchMethodError.
 */
package com.google.android.gms.maps.model.a;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.bfg;

public abstract class e extends bfg implements IMarkerDelegate {

	
	public static IMarkerDelegate a(IBinder binderObject) {
		
		if (binderObject == null)
			return null;

		IInterface iInterface = binderObject.queryLocalInterface("com.google.android.gms.maps.model.internal.IMarkerDelegate");

		if (iInterface instanceof IMarkerDelegate)
			return (IMarkerDelegate) iInterface;

		return new f(binderObject);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {

		throw new NoSuchMethodError();
	}

	
}
