/*
 * Five-column grid for RecordActivity that steps focus left and right by item index. The current
 * index comes from the activity's selected position, not from the focused view. When the target
 * lies past the last visible item, the grid scrolls there and asks the activity to refocus once
 * the new items are laid out. The constructor casts its context, so it can only be built with a
 * RecordActivity.
 */
package net.braletor.ott.sk.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import net.braletor.ott.sk.activity.RecordActivity;

/**
 * Description: 左右移动焦点时，目标项不在可见范围内则先滚动到该位置，再延时让页面重新聚焦
 */
public class CustomGridLayoutManager extends GridLayoutManager {

    public RecordActivity activity;

    public CustomGridLayoutManager(Context context) {
        super(context, 5);
        activity = (RecordActivity) context;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Children get wrap-content width and height by default.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public android.view.View onInterceptFocusSearch(android.view.View focused, int direction) {
        int count = getItemCount();
        int fromPos = activity.getSelectedPosition();
        int currentPos = fromPos;
        int lastVisibleItemPos = findLastVisibleItemPosition();
        // Up and down leave the target at the selected position, which then goes through the same
        // range check.
        switch (direction) {
            case View.FOCUS_LEFT:
                currentPos = fromPos - 1;
                break;
            case View.FOCUS_RIGHT:
                currentPos = fromPos + 1;
                break;
        }
        Log.i("zzz", "onInterceptFocusSearch , fromPos = " + currentPos +" , count = " + count + " , lastVisibleItemPos = " + lastVisibleItemPos);
        // For example, with 12 items and the selection at 11, RIGHT gives 12, which is out of
        // range, so the focused view is returned and focus stays. The selection at 0 with LEFT
        // gives -1 and is handled the same way.
        if (currentPos >= 0 && currentPos < count) {
            // Only moves past the end trigger a scroll; a target before the first visible item is
            // left to the default search.
            if (currentPos > lastVisibleItemPos) {
                //目标项在可见范围之外：先滚动过去，30ms后在UI线程重新聚焦选中项
                scrollToPosition(currentPos);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.focusSelectedItem();
                            }
                        });
                    }
                }, 30);
            }
            return super.onInterceptFocusSearch(focused, direction);
        }
        return focused;
    }

}
