/*
 * Closes a page session. It stores the current time as last_deactivate, then picks a record from
 * SessionManager's shared record list. It sets that record's duration to now minus its start time,
 * saves it through SessionStore and removes it from the list. With a page path, the matching
 * record is searched from the newest end; without one, the newest record is taken.
 */
package app.stat.upload;

import android.content.Context;
import android.text.TextUtils;

import app.stat.model.SessionRecord;

public class SessionEnd implements Task {
    public final SessionManager sessionManager;
    public final String pagePath;
    public final Context context;

    public SessionEnd(SessionManager sessionManager, String pagePath, Context context) {
        this.sessionManager = sessionManager;
        this.pagePath = pagePath;
        this.context = context;
    }

    @Override
    public void run() {
        int n = -1;
        Long t = System.currentTimeMillis();
        //记录 session 结束
        PrefsStore.putLong(ContextHolder.getContext(),"last_deactivate", t);
        // last_deactivate is written before this early return, so SessionStart can measure the
        // time away even when no record is open.
        if (SessionManager.getRecords().isEmpty()) return;
        // 如果pagePath不为空，则从后往前查找其标识符对应的记录，
        // 找到后计算出session的duration并交给SessionStore
        if (!TextUtils.isEmpty(this.pagePath)) {
            String sessionId = SessionManager.getPageId(sessionManager, context, pagePath);
            // If no record id matches, the loop leaves n at -1 and nothing is saved or removed.
            for (n = SessionManager.getRecords().size() - 1; n >= 0; --n) {
                if (TextUtils.equals(((SessionRecord) SessionManager.getRecords().get(n)).getId(), sessionId)) {
                    break;
                }
            }
        } else {
            //否则，直接取最后一个元素
            n = SessionManager.getRecords().size() - 1;
        }
        if (n >= 0) {
            SessionRecord r = (SessionRecord) SessionManager.getRecords().get(n);
            String sessionId = r.getId();
            long startTime = r.getStartTime();
            long duration = t - startTime;
            // A record with an empty id, no start time or a non-positive duration stays in the
            // list unsaved. For example, a start time equal to now gives a duration of 0.
            if (!TextUtils.isEmpty(sessionId) && startTime > 0 && duration > 0) {
                r.setDuration(duration);
                SessionStore.save(r);
                SessionManager.getRecords().remove(n);
            }
        }
    }

}
