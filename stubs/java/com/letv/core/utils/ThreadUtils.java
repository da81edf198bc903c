package com.letv.core.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for the Letv SDK's worker: one background thread that runs its jobs in turn. */
public class ThreadUtils {
    private static final ExecutorService single = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "letv-single");
        thread.setDaemon(true);
        return thread;
    });

    public static void startRunInSingleThread(Runnable runnable) {
        single.execute(runnable);
    }
}
