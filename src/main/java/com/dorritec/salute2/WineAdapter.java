/*
 * Fills each row from a WineSummary. It reuses the row view the list recycles and inflates the
 * adapter's layout only when no row is given.
 */
package com.dorritec.salute2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of item_vino: photo, wine, bodega and score.
 */
public class WineAdapter extends ArrayAdapter<WineSummary> {

    private final int layout;

    public WineAdapter(Context context, int layout, List<WineSummary> wines) {
        super(context, layout, wines);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            // attachToRoot is false because the list itself attaches the returned row.
            row = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        // Every view is set on each call, since a recycled row still shows the previous wine's
        // photo and texts; a score of "5" shows as "Puntaje: 5".
        WineSummary wine = getItem(position);
        ((ImageView) row.findViewById(R.id.fotoVino)).setImageBitmap(wine.photo);
        ((TextView) row.findViewById(R.id.vinoNombre)).setText(wine.wine);
        ((TextView) row.findViewById(R.id.vinoBodega)).setText(wine.cellar);
        ((TextView) row.findViewById(R.id.vinoPuntaje)).setText("Puntaje: " + wine.score);
        return row;
    }
}
