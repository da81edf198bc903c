/*
 * Holds the upload policy code and interval in a lazily created singleton and drives uploads
 * through a PolicyHandler on the main looper. start loads saved settings via PolicyUpdateTask and
 * posts message 2 after 5000 ms. scheduleUpload posts message 1, which leads to UploadCheckTask,
 * and updatePolicy applies and saves new settings. shouldUpload decides each check from the policy
 * code.
 */
package app.stat.upload;

import android.os.Handler;
import android.os.Looper;

public class UploadPolicy {
    public static UploadPolicy instance;
    public int policy;
    public Handler handler;
    public long uploadInterval;
    public long lastDeactivateTime;

    public UploadPolicy() {
        // Policy 3 holds until saved settings load. shouldUpload never allows it; only
        // PolicyCheckTask uploads under it.
        this.policy = 3;
        this.handler = new PolicyHandler(this, Looper.getMainLooper());
    }

    public static int getPolicy(UploadPolicy uploadPolicy) {
        return uploadPolicy.policy;
    }

    public static int setPolicy(UploadPolicy uploadPolicy, int policy) {
        uploadPolicy.policy = policy;
        return policy;
    }

    public static long setUploadInterval(UploadPolicy uploadPolicy, long interval) {
        uploadPolicy.uploadInterval = interval;
        return interval;
    }

    public synchronized static UploadPolicy getInstance() {
        if (instance == null) {
            instance = new UploadPolicy();
        }
        return instance;
    }

    public static long getIntervalOf(UploadPolicy uploadPolicy) {
        return uploadPolicy.uploadInterval;
    }

    public void updatePolicy(int policy, long interval) {
        TaskExecutor.getDefault().execute(new IntervalUpdateTask(UploadPolicy.this, policy, interval));
    }

    public void start() {
        TaskExecutor.getDefault().execute(new PolicyUpdateTask(UploadPolicy.this));
        this.handler.sendEmptyMessageDelayed(2, 5000L);
    }

    public void scheduleUpload() {
        if (this.policy == 4) {
            // A message 1 that is already pending is left in place, so repeated calls do not stack
            // checks.
            if (handler.hasMessages(1)) return;
            handler.sendEmptyMessageDelayed(1, this.uploadInterval);
        } else {
            if (handler.hasMessages(1)) return;
            // Policies 0 and 1 wait 5000 ms before the check; other codes post it at once.
            if (policy == 0 || policy == 1) handler.sendEmptyMessageDelayed(1, 5000L);
            else handler.sendEmptyMessage(1);
        }
    }

    /**
     * Stamps the time that policy 4 measures its interval from, then flushes cached errors on the
     * secondary executor.
     */
    public void recordDeactivate() {
        lastDeactivateTime = System.currentTimeMillis();
        TaskExecutor.getSecondary().execute(new ErrorFlushTask(UploadPolicy.this));
    }

    public boolean shouldUpload() {
        // While an upload is running, every policy answers false.
        if (Uploader.isUploading()) return false;
        switch (this.policy) {
            case 0:
                return true;
            case 1:
                return ServiceUtils.isWifiConnected(ContextHolder.getContext());
            case 2:
                // Policy 2 waits until EventCounter reports at least 50.
                return new EventCounter().getCount() >= 50;
            case 4:
                // Example: with an interval of 180000, a deactivation 100000 ms ago gives false
                // and one 200000 ms ago gives true. Before recordDeactivate the time is 0, so the
                // first check passes.
                return (System.currentTimeMillis() - this.lastDeactivateTime) > this.uploadInterval;
            default:
                return false;
        }
    }

    public long getInterval() {
        return this.uploadInterval;
    }

}
