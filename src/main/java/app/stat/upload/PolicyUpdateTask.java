/*
 * Restores the policy code from preferences, defaulting to 4. Under policy 4 it also loads the
 * interval with a default of 180000 ms; otherwise it sets the interval to -1.
 */
package app.stat.upload;

public class PolicyUpdateTask implements Task {
    public final UploadPolicy policyHolder;

    public PolicyUpdateTask(UploadPolicy policyHolder) {
        this.policyHolder = policyHolder;
    }

    @Override
    public void run() {
        UploadPolicy.setPolicy(policyHolder,
                PrefsStore.getInt(ContextHolder.getContext(),"upload_policy", 4));
        if (UploadPolicy.getPolicy(policyHolder) == 4) {
            UploadPolicy.setUploadInterval(policyHolder,
                    PrefsStore.getLong(ContextHolder.getContext(),"upload_interval", 180000L));
        } else {
            UploadPolicy.setUploadInterval(policyHolder, -1L);
        }
    }
}
