/*
 * Calls loadMoreData when a RecyclerView stops scrolling with its last item visible. onScrolled
 * records the last visible position and onScrollStateChanged checks that saved value, so a scroll
 * event must come first. The layout manager must be a GridLayoutManager because onScrolled casts
 * to it.
 */
package net.braletor.ott.sk.event;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public class RvLoadMoreListener extends RecyclerView.OnScrollListener {
    private RvLaodCallback loadCallback;
    private int mLastViSiablePosition;

    public RvLoadMoreListener(RvLaodCallback callback) {
        this.loadCallback = callback;
    }

    public interface RvLaodCallback {
        void loadMoreData();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        mLastViSiablePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        //滑动到底部
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int visibleCount = layoutManager.getChildCount();
        int totalCount = layoutManager.getItemCount();
        // For example, with 30 items, a last visible position of 29 and an idle state, it loads.
        // Nothing prevents it from firing again on every later idle state at the bottom.
        if (visibleCount > 0 && mLastViSiablePosition >= (totalCount - 1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
            loadCallback.loadMoreData();
        }
    }
}
