/*
 * Reports a focus move with the old and new views, a focus flag and a level.
 */
package net.braletor.ott.sk.interfaces;

import android.view.View;

/**
 * 自定义焦点改变接口
 */

public interface OnItemFocusChangeListener {
    void onItemFocusChangeListener(View lastFocusView,View focusedView,boolean isFocus,int level);
}
