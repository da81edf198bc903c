package cn.braletor.terminalsdk.base.jni;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;

import net.braletor.ott.sk.constant.App;

/**
 * Stand-in for the terminal SDK's HTTP client: POSTs the JSON body to baseUrl/name and hands the
 * answer (or the error) to the listener on the main thread. It sends through the app's request
 * queue, so the host's address rewriting reaches it too.
 */
public class HttpRequest {
    private static HttpRequest instance;

    public static HttpRequest getInstance() {
        if (instance == null) {
            instance = new HttpRequest();
        }
        return instance;
    }

    public void excute(String name, String baseUrl, final String json, final HttpResponseListener listener) {
        StringRequest request = new StringRequest(Request.Method.POST, baseUrl + "/" + name,
                listener::onSuccess, error -> listener.onError(String.valueOf(error))) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return json.getBytes(StandardCharsets.UTF_8);
            }
        };
        App.VRequestQueue.add(request);
    }
}
