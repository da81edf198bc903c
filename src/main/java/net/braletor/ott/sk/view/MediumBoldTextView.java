/*
 * Draws text slightly heavier than normal by giving the paint a 1-pixel stroke in fill-and-stroke
 * style.
 */
package net.braletor.ott.sk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import android.support.v7.widget.AppCompatTextView;

public class MediumBoldTextView extends AppCompatTextView
{
    public MediumBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override  
    public void onDraw(Canvas canvas) {  
        // Set on every draw, just before super.onDraw paints with it.
        TextPaint tp = getPaint();
        tp.setStrokeWidth(1);
        tp.setStyle(Paint.Style.FILL_AND_STROKE);
        super.onDraw(canvas);  
    }
  
}
