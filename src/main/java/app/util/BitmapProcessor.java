/*
 * Draws a rounded rectangle into a new bitmap of the same size, then paints the source over it so
 * that only pixels inside that shape remain; the cut-off corners stay transparent.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Rounds the corners of a QR code bitmap before it is shown.
 */
public class BitmapProcessor {

    /**
     * Used for both the x and y radius, in pixels of the output bitmap.
     */
    private static final float CORNER_RADIUS = 14f;

    /**
     * A copy of the bitmap with rounded corners; the bitmap itself when it cannot be drawn (for
     * example null, when no QR code could be made).
     */
    public static Bitmap process(Bitmap bitmap) {
        try {
            // ARGB_8888 keeps an alpha channel, so the corners outside the rounded shape can stay
            // transparent.
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // This first shape is the mask; its colour never shows, because SRC_IN keeps the
            // source's colour wherever the mask has alpha.
            canvas.drawRoundRect(new RectF(rect), CORNER_RADIUS, CORNER_RADIUS, paint);
            // Keeps the bitmap's pixels only where the rounded rectangle was drawn.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        } catch (Exception e) {
            return bitmap;
        }
    }
}
