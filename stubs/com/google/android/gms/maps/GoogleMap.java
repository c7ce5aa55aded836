/*
 * Stand-in for the Google Maps library, a renderer that is not rebuilt here: the map is a text
 * view with a line for each marker.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

    private final TextView view;

    GoogleMap(TextView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        view.append(options.getTitle() + " " + options.getPosition() + "\n");
        return new Marker();
    }
}
