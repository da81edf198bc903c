/*
 * Runs after the delay scheduled by IntervalUpdateTask and starts an upload if that task's policy
 * allows one at that moment.
 */
package app.stat.upload;

public class UploadDelayTask implements Task {

    public final IntervalUpdateTask task;

    public UploadDelayTask(IntervalUpdateTask intervalUpdateTask) {
        this.task = intervalUpdateTask;
    }

    @Override
    public void run() {
        if (this.task.policyHolder.shouldUpload()) {
            new Uploader().upload();
        }
    }

}
