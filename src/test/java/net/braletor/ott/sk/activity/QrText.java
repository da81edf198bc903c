/*
 * Decodes the QR code an ImageView shows back into its text, so tests can assert what a generated
 * code holds. It copies the bitmap's ARGB pixels row by row into an array and wraps them in a
 * luminance source. HybridBinarizer then binarizes them and QRCodeReader decodes the result. The
 * PURE_BARCODE hint tells the reader the image holds only an upright code. A drawable that is not
 * a BitmapDrawable, or an image with no readable code, ends in an exception.
 */
package net.braletor.ott.sk.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;

/** Reads back the text of the QR code an ImageView shows (a whole, upright code: PURE_BARCODE). */
final class QrText {
    static String of(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
