/*
 * Has only the code and XML constructors, both passed to RecyclerView; nothing is overridden, so
 * these lists behave as a stock RecyclerView.
 */
package net.braletor.ott.sk.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView of the search, coupon and film-ticket lists.
 */
public class SearchRecyclerView extends RecyclerView {

    public SearchRecyclerView(Context context) {
        super(context);
    }

    public SearchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
