/*
 * Receives a click on a poster-wall cell, with the clicked view and its position.
 */
package net.braletor.ott.sk.interfaces;

import android.view.View;

/**
 * 海报墙点击监听
 * 
 */
public interface OnItemClickListener {
	void onCellClick(View v, int position);
}
