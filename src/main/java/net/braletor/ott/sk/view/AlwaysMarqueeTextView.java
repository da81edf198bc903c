/*
 * Overrides only isFocused, so everything in TextView that checks it, the marquee included, sees
 * this view as focused.
 */
package net.braletor.ott.sk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that reports itself focused, so that a marquee text scrolls without focus.
 */
public class AlwaysMarqueeTextView extends TextView {

    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Answers true whether or not the view actually holds focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
