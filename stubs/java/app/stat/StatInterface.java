package app.stat;

import android.content.Context;

import app.stat.upload.ContextHolder;
import app.stat.upload.SessionEnd;
import app.stat.upload.SessionManager;
import app.stat.upload.SessionStart;
import app.stat.upload.TaskExecutor;
import app.stat.upload.UploadPolicy;

/**
 * Stand-in for the front of the statistics SDK whose upload part is app.stat.upload (the SDK isn't
 * served). A page start starts a session record (the first one also starts the upload policy); its
 * end closes the record as a page view, marks the app inactive and asks the policy for an upload.
 */
public class StatInterface {
    private static Context context;
    private static String pageName;
    private static boolean started;

    public static void recordPageStart(Context context, String name) {
        StatInterface.context = context.getApplicationContext();
        ContextHolder.set(StatInterface.context);
        if (!started) {
            started = true;
            UploadPolicy.getInstance().start();
        }
        pageName = name;
        TaskExecutor.getDefault().execute(new SessionStart(SessionManager.getInstance(), context, name, null));
    }

    public static void recordPageEnd() {
        if (pageName != null) {
            TaskExecutor.getDefault().execute(new SessionEnd(SessionManager.getInstance(), pageName, context));
            UploadPolicy.getInstance().recordDeactivate();
            UploadPolicy.getInstance().scheduleUpload();
            pageName = null;
        }
    }
}
