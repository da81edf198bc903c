/*
 * Linear layout manager that keeps left and right focus moves inside the list. It works out the
 * target index from the focused child and scrolls to it first when it lies after the last visible
 * item. When the target would fall outside 0 to count-1, it returns the current view, so focus
 * does not leave at either end.
 */
package net.braletor.ott.sk.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

/**
 * Description: 左右移动焦点时，目标项不在可见范围内则先滚动到该位置
 */
public class FocusLinearLayoutManager extends LinearLayoutManager {

    public FocusLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public android.view.View onInterceptFocusSearch(android.view.View focused, int direction) {
        int count = getItemCount();
        // The index comes from the child that holds focus, not from a selection kept elsewhere.
        int fromPos = getPosition(getFocusedChild());
        int currentPos = fromPos;
        int lastVisibleItemPos = findLastVisibleItemPosition();
        switch (direction) {
            case View.FOCUS_LEFT:
                currentPos = fromPos - 1;
                break;
            case View.FOCUS_RIGHT:
                currentPos = fromPos + 1;
                break;
        }
        if (currentPos >= 0 && currentPos < count) {
            if (currentPos > lastVisibleItemPos) {
                //目标项在可见范围之外，先滚动过去
                scrollToPosition(currentPos);
            }
            return super.onInterceptFocusSearch(focused, direction);
        }
        return focused;
    }
}
