package com.letv.core.timer;

/**
 * Stand-in for the Letv SDK's server clock. Letv's time server is not to be had: a fetch fails (its
 * caller falls back on the device clock), a sync does nothing, and the server time is the device's.
 */
public class ServerTimeFetcher {
    public interface TimeFetchCallback {
        void onFetchTimeSuccess(long currentTimeMillis);

        void onFetchTimeFaliure();
    }

    public static void fetchTime(TimeFetchCallback callback) {
        callback.onFetchTimeFaliure();
    }

    public static void syncTime() {
    }

    public static long getServerTime() {
        return System.currentTimeMillis();
    }
}
