package com.letv.tvos.intermodal.pay.listener;

/** Stand-in for the Letv order polling's callback: each tick, and the end of polling. */
public interface TimerTaskCallback {
    void onStartTimerTask();

    void onStopTimerTask();
}
