/*
 * Callback pair: one signals a completed login, the other delivers a generated bitmap.
 */
package net.braletor.ott.sk.interfaces;

import android.graphics.Bitmap;

/**
 * 二维码相关接口回调
 */

public interface OnCodeImageGenerate {
    void OnLoginSuccess();
    void OnLoginBitmapFinish(Bitmap bitmap);
}
