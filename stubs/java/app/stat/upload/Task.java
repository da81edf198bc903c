package app.stat.upload;

/** Stand-in for the statistics SDK's unit of work, run by {@link TaskExecutor}. */
public interface Task {
    void run();
}
