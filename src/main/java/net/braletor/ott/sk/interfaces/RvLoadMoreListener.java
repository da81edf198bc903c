/*
 * Records the last visible grid position on each scroll and, when scrolling stops, reports that
 * position and asks for more data if the end was reached.
 */
package net.braletor.ott.sk.interfaces;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 加载更多监听
 */

public class RvLoadMoreListener extends RecyclerView.OnScrollListener {

    private RvLoadCallback loadCallback;

    public interface RvLoadCallback {
        void loadMoreData();
        void scrollStateIdel(int position);//滚动停止
    }

    /**
     * 最后可见条目的位置
     */
    private int mLastVisiblePosition;

    public RvLoadMoreListener(RvLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }


    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int childCount = layoutManager.getChildCount();
        int itemCount = layoutManager.getItemCount();
        // 滚动停止时，若已到最后一项则加载更多
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Before any onScrolled call the field is still 0, so that is what gets reported.
            loadCallback.scrollStateIdel(mLastVisiblePosition);
            // childCount > 0 skips an empty list; with 30 items the request fires only when the
            // last visible position is 29 or more.
            if (childCount > 0 && mLastVisiblePosition >= itemCount - 1) {
                loadCallback.loadMoreData();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The cast needs a GridLayoutManager; any other layout manager throws ClassCastException
        // here.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        mLastVisiblePosition = layoutManager.findLastVisibleItemPosition();
    }
}
