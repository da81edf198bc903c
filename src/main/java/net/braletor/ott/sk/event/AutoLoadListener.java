/*
 * Asks the callback to load more, passing a loading message, when an AbsListView scrolls so that
 * its last adapter item is visible. lastCount remembers the item count seen at the bottom, so the
 * callback fires once for each new count rather than on every scroll event.
 */
package net.braletor.ott.sk.event;

import android.widget.AbsListView;

/**
 * @Description: 滑动到底部自动加载更多
 *
 *
 */
public class AutoLoadListener implements AbsListView.OnScrollListener {
    private AutoLoadCallBack mCallback;
    private int currentCount;
    private int lastCount;

    public AutoLoadListener(AutoLoadCallBack callback) {
        this.mCallback = callback;
    }

    public interface AutoLoadCallBack {
        void execute(String toast);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * 滚动时调用
     *
     * @param view             视图
     * @param firstVisibleItem 第一个可见Item的位置
     * @param visibleItemCount 可见Item的数量
     * @param totalItemCount   总共的Item的数量
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //滑动到底部
        if (view.getAdapter() != null && view.getLastVisiblePosition() == (view.getAdapter().getCount() - 1)) {
            currentCount = view.getAdapter().getCount();
            // For example, on reaching the bottom with 20 items it fires and lastCount becomes 20;
            // more scroll events with 20 items do nothing; once the list reaches 40 and the bottom
            // is visible again, it fires again.
            if (currentCount != lastCount) {//未加载过
                mCallback.execute("正在加载更多");
            }
            lastCount = view.getAdapter().getCount();
        }
    }
}
