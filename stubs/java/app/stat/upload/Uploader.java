package app.stat.upload;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.braletor.ott.sk.constant.App;

/**
 * Stand-in for the statistics SDK's uploader: posts the events waiting in {@link SessionStore}
 * (form fields appKey = the app's package, events = a JSON array) to the statistics server through
 * the app's request queue, and drops them once the server has taken them. One upload at a time.
 */
public class Uploader {
    public static final String URL = "https://stat.sdk.example/stat/upload";
    /** The upload under way (a cancelled one, of a queue that was stopped, no longer counts). */
    private static volatile Request<String> current;

    public static boolean isUploading() {
        Request<String> request = current;
        return request != null && !request.isCanceled();
    }

    public void upload() {
        final List<JSONObject> events = SessionStore.pending();
        if (events.isEmpty() || App.VRequestQueue == null || isUploading()) {
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("appKey", ContextHolder.getContext().getPackageName());
        params.put("events", new JSONArray(events).toString());
        current = new StringRequest(Request.Method.POST, URL, response -> {
            SessionStore.removeSent(events);
            current = null;
        }, error -> current = null) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        App.VRequestQueue.add(current);
    }
}
