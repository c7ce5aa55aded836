package com.dorritec.salute2;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Rows of item_coment: one text each, the Comment's toString.
 */
public class CommentAdapter extends ArrayAdapter<Comment> {

    public CommentAdapter(Context context, int layout, List<Comment> items) {
        super(context, layout, items);
    }
}
