/*
 * Starts an upload only if the policy allows one at this moment; PolicyHandler runs it for message
 * 1.
 */
package app.stat.upload;

public class UploadCheckTask implements Task {
    public final PolicyHandler handler;

    public UploadCheckTask(PolicyHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (this.handler.policy.shouldUpload()) {
            new Uploader().upload();
        }
    }
}
