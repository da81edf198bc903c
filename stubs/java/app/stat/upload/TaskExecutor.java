package app.stat.upload;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the statistics SDK's executors: two worker threads (the default one for sessions and
 * uploads, a secondary one for error flushes), each running its tasks one after another.
 */
public class TaskExecutor {
    private static final TaskExecutor DEFAULT = new TaskExecutor();
    private static final TaskExecutor SECONDARY = new TaskExecutor();

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "stat-task");
        thread.setDaemon(true);
        return thread;
    });

    public static TaskExecutor getDefault() {
        return DEFAULT;
    }

    public static TaskExecutor getSecondary() {
        return SECONDARY;
    }

    public void execute(Task task) {
        executor.execute(task::run);
    }

    public void executeDelayed(Task task, long delayMillis) {
        executor.schedule(task::run, delayMillis, TimeUnit.MILLISECONDS);
    }
}
