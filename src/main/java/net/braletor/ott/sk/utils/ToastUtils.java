/*
 * Both methods end in app.util.ToastUtils.showToast; the safe form first hands the call to a
 * Handler bound to the main looper.
 */
package net.braletor.ott.sk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Short toasts for the older screens, shown with the application context (Utils.context).
 */
public class ToastUtils {

    /**
     * Bound to the main looper whichever thread first loads the class.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showShortToast(String text) {
        app.util.ToastUtils.showToast(text);
    }

    /**
     * Safe to call from any thread: the toast is posted to the main thread.
     */
    public static void showShortToastSafe(final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showShortToast(text);
            }
        });
    }
}
