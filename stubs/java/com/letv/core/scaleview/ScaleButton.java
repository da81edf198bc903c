package com.letv.core.scaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** Stand-in for the Letv SDK's screen-scaled Button (sizes are the layout's as given). */
public class ScaleButton extends Button {
    public ScaleButton(Context context) {
        super(context);
    }

    public ScaleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
