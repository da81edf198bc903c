/*
 * Hands out two shared Handlers: one posting to the main thread and one posting to a single
 * background thread started when the class loads.
 */
package com.letv.core.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class HandlerUtils {
    public static final String TAG = "HandlerUtils";
    public static final Handler sUiHandler = new Handler(Looper.getMainLooper());
    public static final HandlerThread mWorkingThread;
    public static Handler sHandler = null;

    static {
        mWorkingThread = new HandlerThread("HandlerUtils");
    }

    static {
        mWorkingThread.start();
        sHandler = new Handler(mWorkingThread.getLooper());
    }

    public static Handler getUiThreadHandler() {
        return sUiHandler;
    }

    public static Handler getWorkingThreadHandler() {
        return sHandler;
    }
}
