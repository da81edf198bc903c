package app.callback;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import f.b.a.g_2;
import f.b.a.j_2;

/**
 * 九宫格滑动监听事件
 */
public class GridScrollListener extends RecyclerView.OnScrollListener {
    public PageChangeListener listener;
    public Context context;

    public GridScrollListener(Context context, PageChangeListener listener) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Idle state triggers y(); every other scroll state triggers x().
        j_2 tracker = g_2.t(context);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            tracker.y();
        } else {
            tracker.x();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Read through GridLayoutManager, so this throws ClassCastException with any other layout
        // manager.
        int firstVisibleItemPosition = ((GridLayoutManager) recyclerView.getLayoutManager()).Z1();
        int itemCount = layoutManager.I();
        int totalCount = layoutManager.X();

        // onPageChanged fires on every scroll callback, even when the position hasn't changed.
        if (listener != null) {
            listener.onPageChanged(firstVisibleItemPosition);
            // The pre-decrement makes this firstVisibleItemPosition >= totalCount - 1. With
            // totalCount 20, the end callback fires once the value reaches 19. It repeats on each
            // scroll callback after that.
            if (itemCount > 0 && firstVisibleItemPosition >= -- totalCount) {
                listener.onScrolledToEnd();
            }
        }
    }

    public interface PageChangeListener {
        void onPageChanged(int pageNum);

        //划到底部
        void onScrolledToEnd();
    }
}
