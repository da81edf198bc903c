/*
 * Lays the adapter's item views side by side in a horizontal LinearLayout.
 */
package net.braletor.ott.sk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontal list: the views of its adapter's items side by side (the VIP products of
 * VipFragmentA).
 */
public class HListView extends LinearLayout {

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Builds every item at once, with no view reuse, and does not watch the adapter, so a change
     * in the data shows only after setAdapter is called again.
     */
    public void setAdapter(ListAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }
}
