/*
 * Gives every RecyclerView item a right offset equal to the constructor's value; SinglePageView
 * passes a negative value, which makes neighbouring items overlap by that many pixels.
 */
package net.braletor.ott.sk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = { android.R.attr.listDivider };
    public int NEGATIVE_DVIDVER;

    public DividerItemDecoration(Context context, int dvidver) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        a.recycle();
        NEGATIVE_DVIDVER = dvidver;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // Left, top and bottom stay 0, and the position is ignored.
        outRect.set(0, 0, NEGATIVE_DVIDVER, 0);
    }

}
