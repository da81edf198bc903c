package com.letv.tvos.intermodal.pay.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/** Stand-in for the Letv SDK's greying of an expired QR code: a grey, half-faded copy. */
public class BitmapProcessor {
    public static Bitmap process(Bitmap source) {
        Bitmap grey = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        paint.setAlpha(96);
        new Canvas(grey).drawBitmap(source, 0, 0, paint);
        return grey;
    }
}
