/*
 * Reports the selected position for media-config and play-config items through separate methods.
 */
package net.braletor.ott.sk.interfaces;

public interface OnSelectedChangeListener {
    void OnMediaConfigItemSelected(int position);
    void OnPlayConfigItemSelected(int position);
}
