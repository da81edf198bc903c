package app.stat;

import app.stat.upload.ContextHolder;

/** Stand-in for the statistics SDK's state: initialized once the front has its context; never disabled. */
public class AppContext {
    public static boolean isInitialized() {
        return ContextHolder.getContext() != null;
    }

    public static boolean isDisabled() {
        return false;
    }
}
