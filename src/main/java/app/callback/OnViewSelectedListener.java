/*
 * Callback passing the selected view together with its integer position.
 */
package app.callback;

import android.view.View;

public interface OnViewSelectedListener {
    void onItemSelected(View view, int position);
}
