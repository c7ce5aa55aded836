/*
 * Wraps a remote binder as an IBitmapDescriptorFactoryDelegate by passing it and the interface
 * descriptor to bff's constructor.
 */
package com.google.android.gms.maps.model.a;

import android.os.IBinder;

import com.google.android.gms.internal.bff;

public final class c 
	extends bff implements IBitmapDescriptorFactoryDelegate {

	c(IBinder proxyObj) {
		super(proxyObj, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
	}      

}
