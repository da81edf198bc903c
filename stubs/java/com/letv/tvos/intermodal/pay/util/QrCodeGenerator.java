package com.letv.tvos.intermodal.pay.util;

import android.graphics.Bitmap;

import app.util.QrBitmapUtils;

/**
 * Stand-in for the Letv SDK's QR code maker: hands on to the app's own QR code helper (a square
 * code of the text; the app's fixed quiet zone stands for the margin).
 */
public class QrCodeGenerator {
    public static Bitmap generate(String text, int width, int margin) {
        return QrBitmapUtils.createQrCode(text, width, width, null);
    }
}
