/*
 * Callback passing the previous and current item views, a boolean state, and a page number.
 */
package app.callback;

import android.view.View;

public interface OnItemStateListener {

    void onItemStateChanged(View preItemView, View currentItemView, boolean showState, int pageNum);

}
