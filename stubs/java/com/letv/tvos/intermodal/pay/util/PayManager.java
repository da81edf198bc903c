package com.letv.tvos.intermodal.pay.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.letv.tvos.intermodal.pay.listener.TimerTaskCallback;

/**
 * Stand-in for the Letv order polling: once started, its listener gets a tick every 3 s (to ask
 * the order's state) until the order expires after 10 minutes, when polling stops and the listener
 * hears of it. release() stops it and forgets the listener.
 */
public class PayManager {
    static final long PERIOD = 3000L;
    static final long EXPIRY = 10 * 60 * 1000L;
    private static PayManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TimerTaskCallback listener;
    private long until;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            TimerTaskCallback current = listener;
            if (current == null) {
                return;
            }
            if (SystemClock.uptimeMillis() >= until) {
                release();
                current.onStopTimerTask();
                return;
            }
            current.onStartTimerTask();
            handler.postDelayed(this, PERIOD);
        }
    };

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void setResultListener(TimerTaskCallback listener) {
        this.listener = listener;
    }

    public void startPolling() {
        handler.removeCallbacks(tick);
        until = SystemClock.uptimeMillis() + EXPIRY;
        handler.postDelayed(tick, PERIOD);
    }

    public static void release() {
        if (instance != null) {
            instance.handler.removeCallbacks(instance.tick);
            instance.listener = null;
        }
    }
}
