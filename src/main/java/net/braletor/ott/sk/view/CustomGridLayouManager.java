/*
 * Five-column grid layout manager that steers D-pad left and right moves using the hosting
 * activity's selected position instead of the focused view. The constructor casts the context, so
 * it must be a RecordActivity. When the target lies past the last visible item, it scrolls there
 * and, after a 30 ms delay, asks the activity to focus its selected item on the UI thread.
 */
package net.braletor.ott.sk.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import net.braletor.ott.sk.activity.RecordActivity;

public class CustomGridLayouManager extends GridLayoutManager {

    private RecordActivity mContext;

    public CustomGridLayouManager(Context context) {
        super(context, 5);
        mContext = (RecordActivity) context;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Items that supply no layout params wrap their content in both directions.
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        int count = getItemCount();
        // The move starts from the activity's selected position; up and down leave it unchanged.
        int fromPos = mContext.getSelectedPosition();
        int lastVisibleItemPos = findLastVisibleItemPosition();
        switch (direction) {
            case View.FOCUS_LEFT:
                fromPos -= 1;
                break;
            case View.FOCUS_RIGHT:
                fromPos += 1;
                break;
            default:
                break;
        }
        Log.i("zzz", "onInterceptFocusSearch , fromPos = " + fromPos + " , count = " + count + " , lastVisibleItemPos = "+lastVisibleItemPos);
        // An out-of-range target keeps the current view, so focus stays where it is. For example,
        // moving left from position 0 gives -1, and moving right from position count-1 gives
        // count.
        if (fromPos >= 0 && fromPos < count) {
            if(fromPos>lastVisibleItemPos){//新加载的节目,需要重新设置焦点
                // This only scrolls, so the target view may not be laid out yet; the delayed
                // focusSelectedItem call sets focus once the grid has had time to update.
                scrollToPosition(fromPos);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mContext.focusSelectedItem();
                            }
                        });
                    }
                },30);
            }
            focused = super.onInterceptFocusSearch(focused, direction);
        }
        return focused;
    }
}
