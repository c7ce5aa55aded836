/*
 * Stand-in for the Google Maps library, a renderer that is not rebuilt here: the map is a text
 * view with a line for each marker.
 */
package com.google.android.gms.maps.model;

public final class Marker {
}
