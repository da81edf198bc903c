/*
 * Single-method callback that receives the CellTemplateView that was clicked.
 */
package net.braletor.ott.sk.interfaces;

import net.braletor.ott.sk.view.CellTemplateView;

public interface OnCellClickListener {
    public void onCellClick(CellTemplateView view);

}
