package com.dorritec.salute2;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Rows of item_simpleitem_view: one text each, the Meal's toString.
 */
public class MealAdapter extends ArrayAdapter<Meal> {

    public MealAdapter(Context context, int layout, List<Meal> items) {
        super(context, layout, items);
    }
}
