/*
 * Passes the bitmap straight to BitmapProcessor.process and returns its result.
 */
package net.braletor.ott.sk.utils;

import android.graphics.Bitmap;

import app.util.BitmapProcessor;

/**
 * The older screens' name for app.util.BitmapProcessor: rounds the corners of a QR code bitmap.
 */
public class CodeTool {

    public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap) {
        return BitmapProcessor.process(bitmap);
    }
}
