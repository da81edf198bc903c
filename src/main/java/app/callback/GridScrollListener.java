package app.callback;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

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
        // Idle state resumes the image requests; every other scroll state pauses them.
        RequestManager tracker = Glide.with(context);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            tracker.resumeRequests();
        } else {
            tracker.pauseRequests();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Read through GridLayoutManager, so this throws ClassCastException with any other layout
        // manager.
        int lastVisibleItemPosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        int itemCount = layoutManager.getChildCount();
        int totalCount = layoutManager.getItemCount();

        // onPageChanged fires on every scroll callback, even when the position hasn't changed.
        if (listener != null) {
            listener.onPageChanged(lastVisibleItemPosition);
            // The pre-decrement makes this lastVisibleItemPosition >= totalCount - 1. With
            // totalCount 20, the end callback fires once the value reaches 19. It repeats on each
            // scroll callback after that.
            if (itemCount > 0 && lastVisibleItemPosition >= -- totalCount) {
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
