/*
 * Forwards IMarkerDelegate calls over a binder. Each method starts a request parcel with p_(),
 * sends it with a fixed transaction code through a(code, parcel), reads the result from the reply
 * and recycles the reply before returning.
 */
package com.google.android.gms.maps.model.a;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.bff;
import com.google.android.gms.internal.bfh;

public final class f extends bff implements IMarkerDelegate {


	f(IBinder proxyObj) {
		super(proxyObj, "com.google.android.gms.maps.model.internal.IMarkerDelegate");
	}


	@Override
	public final int a() {
	
		Parcel p = p_();

		Parcel result = a(17, p);
		int index = result.readInt();
		result.recycle();
		
		return index;
	}

	
	@Override
	public final boolean a(IMarkerDelegate marker) {
	
		Parcel p = p_();

		// The other marker is written into the request before the call, so the remote side
		// receives both markers.
		bfh.a(p, marker);

		Parcel result = a(16, p);
		boolean equal = bfh.a(result);
		result.recycle();
		
		return equal;
	}
	
}
