/*
 * Gives every item the same offsets regardless of position, so neighbouring items end up separated
 * by twice each value, while the list's outer edges get it once.
 */
package app.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves space around each item of a list: the same on every side, or one space left and right
 * and another above and below.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int vertical;

    public SpaceItemDecoration(int space) {
        this(space, space);
    }

    public SpaceItemDecoration(int horizontal, int vertical) {
        // The horizontal value is used for both left and right.
        this.space = horizontal;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, vertical, space, vertical);
    }
}
