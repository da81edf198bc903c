/*
 * Callback passing a view, whether it is now visible, and its position.
 */
package app.callback;

import android.view.View;

public interface OnViewVisibilityListener {

    void onVisibilityChanged(View view, boolean visible, int position);

}
