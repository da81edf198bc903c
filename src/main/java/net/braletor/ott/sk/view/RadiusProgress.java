/*
 * setProgress stores the value and invalidates the view; onDraw derives every size from the
 * current width and height, so the ring scales with the layout.
 */
package net.braletor.ott.sk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress: a gray ring, an arc for the progress (0-100) and the percentage inside.
 */
public class RadiusProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RadiusProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a width of 120 the stroke is 10 and the oval spans 10 to 110; the stroke is centred
        // on the oval, so the ring's outer edge stays 5 pixels inside.
        float stroke = getWidth() / 12f;
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.GRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.WHITE);
        // Starting at -90 degrees puts zero at the top; the sweep is progress × 3.6, so 25 gives
        // 90 degrees, a quarter turn clockwise.
        canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(getHeight() / 4f);
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so this baseline puts the middle of the text at half the height.
        canvas.drawText(progress + "%", getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
