/*
 * Turns a binder into an IBitmapDescriptorFactoryDelegate. A null binder gives null, and a local
 * object that already implements the interface is returned as it is. Any other binder is wrapped
 * in a new c, and incoming transactions are refused with NoSuchMethodError.
 */
package com.google.android.gms.maps.model.a;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.bfg;

public abstract class b extends bfg implements IBitmapDescriptorFactoryDelegate {
	
	public static IBitmapDescriptorFactoryDelegate a(IBinder binderObject) {
		
		if (binderObject == null)
			return null;

		IInterface iInterface = binderObject.queryLocalInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");

		if (iInterface instanceof IBitmapDescriptorFactoryDelegate) 
			return (IBitmapDescriptorFactoryDelegate) iInterface;

		return new c(binderObject);
	}


	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {

		throw new NoSuchMethodError();
	}
	
}
