package app.stat.upload;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.stat.model.SessionRecord;

/**
 * Stand-in for the statistics SDK's session bookkeeping: the pages open now, and the sessions and
 * page paths that end go to {@link SessionStore}. A page's id is its name; a path joins ids with
 * commas; a session ends after 30 s away.
 */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();
    private static final List<SessionRecord> records = new ArrayList<>();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public static List<SessionRecord> getRecords() {
        return records;
    }

    public static long getSessionTimeout() {
        return 30000L;
    }

    public static String getPageId(SessionManager manager, Context context, String page) {
        return page == null ? "" : page;
    }

    public static void recordPagePath(SessionManager manager, Context context, String path) {
        SessionStore.add("path", "path", path);
    }

    public static void recordSession(SessionManager manager, Context context, long begin, long end) {
        SessionStore.add("session", "start", begin, "end", end);
    }

    public static String appendPath(SessionManager manager, String path, String id) {
        if (TextUtils.isEmpty(id)) {
            return path == null ? "" : path;
        }
        return TextUtils.isEmpty(path) ? id : path + "," + id;
    }
}
