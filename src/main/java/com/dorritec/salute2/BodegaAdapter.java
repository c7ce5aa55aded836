package com.dorritec.salute2;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Rows of item_bodega: one text each, the Bodega's toString.
 */
public class BodegaAdapter extends ArrayAdapter<Bodega> {

    public BodegaAdapter(Context context, int layout, List<Bodega> items) {
        super(context, layout, items);
    }
}
