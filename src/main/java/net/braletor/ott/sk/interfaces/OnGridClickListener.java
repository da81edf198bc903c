/*
 * Callback receiving the clicked grid item as an Object; implementers cast it.
 */
package net.braletor.ott.sk.interfaces;

public interface OnGridClickListener {
    void onGridItemClick(Object object);

}
