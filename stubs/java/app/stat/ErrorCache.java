package app.stat;

import app.stat.upload.SessionStore;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the statistics SDK's cache of caught errors; a reported error waits for upload as an event. */
public class ErrorCache {
    private static final List<Throwable> cached = new ArrayList<>();

    public static synchronized Iterable<Throwable> getCached() {
        return new ArrayList<>(cached);
    }

    public static void report(Throwable t) {
        SessionStore.add("error", "error", String.valueOf(t));
    }

    public static synchronized void clear() {
        cached.clear();
    }
}
