/*
 * Reports a focus change: last focused view, a changed flag, and a position.
 */
package net.braletor.ott.sk.interfaces;

import android.view.View;

/**
 * 自定义焦点监听接口
 */

public interface OnCustomFocusChangeListener {
    void onCustomFocusChange(View lastFocusedView,boolean isChanged,int position);
}
