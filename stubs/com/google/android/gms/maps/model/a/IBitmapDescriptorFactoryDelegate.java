/*
 * Stand-in for the Google Play services classes that the app's com/google/android/gms files
 * extend and implement: a binder proxy, a local binder and the parcel helpers.
 */
package com.google.android.gms.maps.model.a;

import android.os.IInterface;

public interface IBitmapDescriptorFactoryDelegate extends IInterface {
}
