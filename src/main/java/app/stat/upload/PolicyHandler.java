/*
 * Handler on the supplied looper that turns messages into executor tasks. Message 1 runs
 * UploadCheckTask, message 2 runs PolicyCheckTask, and any other code is ignored. UploadPolicy
 * posts both codes with delays.
 */
package app.stat.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class PolicyHandler extends Handler {
    public final UploadPolicy policy;

    public PolicyHandler(UploadPolicy policy, Looper looper) {
        super(looper);
        this.policy = policy;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                TaskExecutor.getDefault().execute(new UploadCheckTask(PolicyHandler.this));
                break;
            case 2:
                TaskExecutor.getDefault().execute(new PolicyCheckTask(PolicyHandler.this));
                break;
        }
    }

}
