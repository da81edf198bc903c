/*
 * Watches a list's scroll position and calls the callback with a fixed status message once per
 * adapter size when the last row comes into view.
 */
package net.braletor.ott.sk.interfaces;

import android.widget.AbsListView;

/**
 * 监听Listview的滚动实现自动加载
 */

public class AutoLoadListener implements AbsListView.OnScrollListener {

	// 滑到底部且有新数据时回调
    public interface AutoLoadCallBack{
        void execute(String msg);
    }

    private AutoLoadCallBack mCallback;
    public AutoLoadListener(AutoLoadCallBack callback) {
        mCallback = callback;
    }

    /**
     * lastCount holds the adapter count seen at the last bottom hit. With 20 rows, reaching row 19
     * fires once; later bottom hits with 20 rows stay silent until the adapter grows, say to 40.
     * An empty adapter never fires, since 0 equals the starting lastCount.
     */
    private int lastCount;
    private int currentCount;

    @Override
    public void onScroll(AbsListView absListView, int firstItem, int visibleCount, int totalCount) {
        if (absListView.getAdapter() == null) {
            return;
        }
        if (absListView.getLastVisiblePosition() == absListView.getAdapter().getCount() - 1) { // 滑到底部
            currentCount = (absListView).getAdapter().getCount();
            if (currentCount != lastCount) {    // 这里用count来判断，防止因为要加载的数据为0，重复加载的问题。
                mCallback.execute("正在加载更多");
            }

            // 滑到底部但count没有变化或者count变为0，不重复action
            lastCount = (absListView).getAdapter().getCount();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

}
