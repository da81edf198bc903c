package app.stat.upload;

/** Stand-in for the statistics SDK's counter of the events waiting for upload (policy 2). */
public class EventCounter {
    public int getCount() {
        return SessionStore.count();
    }
}
