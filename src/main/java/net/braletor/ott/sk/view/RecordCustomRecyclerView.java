/*
 * Adds nothing to RecyclerView: both constructors pass straight through, so it is a plain
 * RecyclerView under its own class name for the record grid's layouts.
 */
package net.braletor.ott.sk.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView of the record (history, favourites, purchased) grid.
 */
public class RecordCustomRecyclerView extends RecyclerView {

    public RecordCustomRecyclerView(Context context) {
        super(context);
    }

    public RecordCustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
