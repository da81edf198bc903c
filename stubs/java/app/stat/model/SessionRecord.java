package app.stat.model;

/** Stand-in for the statistics SDK's record of one page shown: its id, start and duration. */
public class SessionRecord {
    private final String id;
    private final long startTime;
    private long duration;

    public SessionRecord(String id, long startTime) {
        this.id = id;
        this.startTime = startTime;
    }

    public String getId() {
        return id;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
