/*
 * No behaviour of its own: both constructors forward to RecyclerView, so the home rows get exactly
 * the stock scrolling and layout.
 */
package net.braletor.ott.sk.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView of the home rows (MainActivity's main_recycler_list).
 */
public class ScaleRecyclerView extends RecyclerView {

    public ScaleRecyclerView(Context context) {
        super(context);
    }

    public ScaleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
