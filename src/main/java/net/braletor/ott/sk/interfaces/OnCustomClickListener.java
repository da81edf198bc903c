/*
 * Single-method callback that hands the clicked View to the implementer.
 */
package net.braletor.ott.sk.interfaces;

import android.view.View;

public interface OnCustomClickListener {
    public void onCustomClick(View view);

}
