package app.stat.upload;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.stat.model.SessionRecord;

/**
 * Stand-in for the statistics SDK's event store: the events waiting for upload (page views,
 * sessions, page paths, errors), kept in memory as JSON objects until {@link Uploader} has sent them.
 */
public class SessionStore {
    private static final List<JSONObject> events = new ArrayList<>();

    /** A page view: its page id, start and duration. */
    public static void save(SessionRecord record) {
        add("page", "page", record.getId(), "start", record.getStartTime(), "duration", record.getDuration());
    }

    /** Adds an event of this type with its fields (name, value, name, value...). */
    public static synchronized void add(String type, Object... fields) {
        try {
            JSONObject event = new JSONObject().put("type", type);
            for (int i = 0; i < fields.length; i += 2) {
                event.put((String) fields[i], fields[i + 1]);
            }
            events.add(event);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized List<JSONObject> pending() {
        return new ArrayList<>(events);
    }

    static synchronized void removeSent(List<JSONObject> sent) {
        events.removeAll(sent);
    }

    static synchronized int count() {
        return events.size();
    }
}
