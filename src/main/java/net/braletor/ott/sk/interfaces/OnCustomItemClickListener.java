/*
 * Reports a click on a custom view together with its position.
 */
package net.braletor.ott.sk.interfaces;

import android.view.View;

/**
 * 自定义点击接口
 */

public interface OnCustomItemClickListener {
    void onCustomItemClick(View customView,int position);
}
