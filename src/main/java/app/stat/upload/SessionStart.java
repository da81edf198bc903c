/*
 * Opens a page session. It reads session_begin, last_deactivate and the stored page path pv_path
 * from preferences, and starts session_begin if none exists. If the app was away longer than
 * SessionManager's timeout, it records the previous session and its path and begins a new one. It
 * then extends pv_path and source_path and adds a SessionRecord, which SessionEnd later closes.
 */
package app.stat.upload;

import android.content.Context;
import android.text.TextUtils;

import app.stat.model.SessionRecord;

public class SessionStart implements Task {
    public final SessionManager sessionManager;
    public final Context context;
    public final String appKey;
    public final String sourcePath;

    public SessionStart(SessionManager sessionManager, Context context, String appKey, String sourcePath) {
        this.sessionManager = sessionManager;
        this.context = context;
        this.appKey = appKey;
        this.sourcePath = sourcePath;
    }

    @Override
    public void run() {
        String pvPath = "";
        long currentTime = System.currentTimeMillis();
        long sessionBegin = PrefsStore.getLong(context.getApplicationContext(),"session_begin", 0L);
        long lastDeactiveTime = PrefsStore.getLong(context.getApplicationContext(),"last_deactivate", 0L);
        pvPath = PrefsStore.getString(context.getApplicationContext(), "pv_path", "");
        if (sessionBegin <= 0) {
            PrefsStore.putLong(context.getApplicationContext(),"session_begin", currentTime);
        } else if (lastDeactiveTime <= 0) {
            PrefsStore.putLong(context.getApplicationContext(),"session_begin", currentTime);
            if (!TextUtils.isEmpty(pvPath)) {
                SessionManager.recordPagePath(sessionManager, context, pvPath);
                pvPath = "";
            }
        }
        // Example: with a 30000 ms timeout, deactivating at 1000 and resuming at 40000 leaves a
        // 39000 ms gap. The old session from session_begin to 1000 is recorded, and session_begin
        // becomes 40000.
        if (lastDeactiveTime > 0 && currentTime - lastDeactiveTime > SessionManager.getSessionTimeout()) {
            SessionManager.recordSession(sessionManager, context, sessionBegin, lastDeactiveTime);
            if (!TextUtils.isEmpty(pvPath)) {
                SessionManager.recordPagePath(sessionManager, context, pvPath);
                pvPath = "";
            }
            PrefsStore.putLong(context.getApplicationContext(),"session_begin", currentTime);
        }
        String sessionId = SessionManager.getPageId(sessionManager, context, appKey);
        // The page id is appended only when the path does not already end with it, which avoids a
        // repeat for the same page, unless a source path was supplied.
        if (!pvPath.endsWith(sessionId) || !TextUtils.isEmpty(sourcePath)) {
            pvPath = SessionManager.appendPath(sessionManager, pvPath, sessionId);
            PrefsStore.putString(context.getApplicationContext(),"pv_path", pvPath);
            // This local sourcePath shadows the field; the field this.sourcePath is the value
            // appended to it.
            String sourcePath = PrefsStore.getString(ContextHolder.getContext(),"source_path", "");
            sourcePath = SessionManager.appendPath(sessionManager, sourcePath, this.sourcePath);
            PrefsStore.putString(ContextHolder.getContext(),"source_path", sourcePath);
        }
        SessionRecord sessionRecord = new SessionRecord(sessionId, currentTime);
        SessionManager.getRecords().add(sessionRecord);
    }
}
