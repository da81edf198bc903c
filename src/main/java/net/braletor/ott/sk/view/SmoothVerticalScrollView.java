/*
 * Adds one method to ScrollView, setFadingEdge, which enables the vertical fading edge and sets
 * its length; the scrolling itself is the stock ScrollView's.
 */
package net.braletor.ott.sk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The older history page's vertical scroller: it scrolls smoothly to the focused item and keeps
 * the fading edge's length between that item and the top or bottom edge.
 */
public class SmoothVerticalScrollView extends ScrollView {

    public SmoothVerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The edge's length in pixels: the rows beyond it fade, and a focused item stays clear of it. */
    public void setFadingEdge(int length) {
        // Enabled first, because the length has no visible effect while the vertical fading edge
        // is off.
        setVerticalFadingEdgeEnabled(true);
        setFadingEdgeLength(length);
    }
}
