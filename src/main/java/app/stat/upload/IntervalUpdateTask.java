/*
 * Applies a new policy code and interval to an UploadPolicy and persists them to preferences.
 * Under policy 4 it also schedules an UploadDelayTask to run after that interval.
 */
package app.stat.upload;

public class IntervalUpdateTask implements Task {
    public final UploadPolicy policyHolder;
    public final int policyValue;
    public final long interval;

    public IntervalUpdateTask(UploadPolicy policyHolder, int policyValue, long interval) {
        this.policyHolder = policyHolder;
        this.policyValue = policyValue;
        this.interval = interval;
    }

    @Override
    public void run() {
        UploadPolicy.setPolicy(policyHolder, policyValue);
        // Only policy 4 keeps the given interval; any other policy stores -1, so no interval is in
        // effect.
        if (UploadPolicy.getPolicy(policyHolder) == 4) {
            UploadPolicy.setUploadInterval(policyHolder, interval);
        } else {
            UploadPolicy.setUploadInterval(policyHolder, -1L);
        }
        // The policy is saved for every value, so PolicyUpdateTask can restore it later; the
        // interval is saved only under policy 4.
        PrefsStore.putInt(ContextHolder.getContext(),"upload_policy", UploadPolicy.getPolicy(policyHolder));
        if (UploadPolicy.getPolicy(policyHolder) == 4) {
            PrefsStore.putLong(ContextHolder.getContext(),"upload_interval", UploadPolicy.getIntervalOf(policyHolder));
            // The delay is the interval just stored. For example, 180000 ms brings the upload
            // check three minutes later.
            TaskExecutor.getDefault().executeDelayed(new UploadDelayTask(IntervalUpdateTask.this),
                    UploadPolicy.getIntervalOf(policyHolder));
        }
    }
}
