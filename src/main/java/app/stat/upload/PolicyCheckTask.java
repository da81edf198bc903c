/*
 * Starts an upload when the policy allows one now, or whenever the policy code is 3, which
 * shouldUpload itself never allows.
 */
package app.stat.upload;

public class PolicyCheckTask implements Task {
    public final PolicyHandler handler;

    public PolicyCheckTask(PolicyHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (this.handler.policy.shouldUpload() ||
                UploadPolicy.getPolicy(handler.policy) == 3) {
            new Uploader().upload();
        }
    }
}
