/*
 * TextView that centers its left compound drawable and its text together as one block, by shifting
 * the canvas before the normal draw.
 */
package net.braletor.ott.sk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import android.support.v7.widget.AppCompatTextView;

/**
 * Description: 带图标的文字按钮
 */
public class ImageTextView extends AppCompatTextView {

    public ImageTextView(Context context, AttributeSet attributeSet){
        this(context, attributeSet, 0);
    }

    public ImageTextView(Context context, AttributeSet attributeSet, int defStyleAttr){
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Index 0 is the left drawable; without one the text draws as usual.
        Drawable drawable = getCompoundDrawables()[0];
        if(drawable != null){
            int imageWidth = drawable.getIntrinsicWidth();
            int padding = getCompoundDrawablePadding();
            int textWidth = (int) getPaint().measureText(getText().toString().trim());
            int totalWidth = imageWidth + padding + textWidth;
            canvas.save();
            // For example, a width of 300 with a 40 px icon, 10 px padding and 90 px of text gives
            // a total of 140, so the shift is (300-140)/2 = 80 px right. The division is integer
            // division.
            canvas.translate((getWidth() - totalWidth) / 2, 0.0f);
        }
        super.onDraw(canvas);
    }
}
