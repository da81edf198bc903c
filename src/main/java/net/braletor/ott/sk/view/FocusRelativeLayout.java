/*
 * Focusable RelativeLayout that, while it or a descendant has focus, draws the ic_episode_focus
 * drawable as a frame over its children.
 */
package net.braletor.ott.sk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import net.braletor.ott.sk.R;

/**
 * Description: 焦点控件
 */
public class FocusRelativeLayout extends android.widget.RelativeLayout {

    public Drawable focusDrawable;
    public Rect padding = new Rect();

    public FocusRelativeLayout(Context context, AttributeSet attributeSet){
        this(context, attributeSet, 0);
    }

    public FocusRelativeLayout(Context context, AttributeSet attributeSet, int defStyleAttr){
        super(context, attributeSet, defStyleAttr);
        focusDrawable = getResources().getDrawable(R.drawable.ic_episode_focus);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the frame sits on top of them.
        super.dispatchDraw(canvas);
        if(hasFocus() && focusDrawable != null){
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            focusDrawable.getPadding(padding);
            // The bounds extend past the view by the drawable's own padding plus 10 px on each
            // side. For example, a 200x100 view with padding 5 gets bounds (-15, -15, 215, 115).
            focusDrawable.setBounds(-padding.left-10,-padding.top-10,width+padding.right+10,height+padding.bottom+10);
            focusDrawable.draw(canvas);
        }
    }
}
