/*
 * Volley POST string request whose form parameters are signed in the constructor and sent through
 * getParams. The caller's map itself receives the signature entry, so it must be non-null and
 * mutable, and it is held for the request's lifetime. Headers and the fixed retry policy are built
 * the same way as for GET requests, while the shared error handler separates timeouts from
 * connection failures.
 */
package app.net;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;

import app.util.DeviceUtils;
import app.util.SignUtils;
import app.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;

/**
 * 重写POST方法请求类
 *
 */
public class PostStringRequest extends StringRequest {

    /**
     * Network and no-connection errors show the network toast and timeouts show a separate timeout
     * toast; anything else is only logged.
     */
    public static Response.ErrorListener errorListener = error -> {
        String exception = error.toString();
        Log.e("Volley -->", error.toString());
        if (exception.contains("NetworkError") || exception.contains("NoConnectionError")) {
            ToastUtils.show(App.getAppContext().getString(R.string.net_error));
        } else if (exception.contains("TimeoutError")) {
            ToastUtils.show(App.getAppContext().getString(R.string.timeout_error));
        }
    };

    public Map<String, String> params;

    public PostStringRequest(String url, Map<String, String> params, Response.Listener<String> listener) {
        super(Request.Method.POST, url, listener, errorListener);
        this.params = params;
        // The signature is computed before the signature key is added, so it covers every other
        // entry; a caller-supplied "signature" entry would be included in that computation and
        // then overwritten.
        params.put("signature", SignUtils.signParams(params));
        Log.d("PostRequest", "url:" + url+", params="+params.toString());
    }

    public PostStringRequest(String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, listener, errorListener);
        this.params = params;
        params.put("signature", SignUtils.signParams(params));
        Log.d("PostRequest", "url:" + url+", params="+params.toString());
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("spId", AppConfig.SPID);
        headers.put("versionName", DeviceUtils.getVersionName(App.getAppContext()));
        return headers;
    }

    /**
     * Returns the same map the constructor signed, so the body Volley sends includes the signature
     * entry.
     */
    @Override
    public Map<String, String> getParams() {
        return params;
    }

    /**
     * 设置重试策略，重试次数1次，超时时间5秒
     */
    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        return super.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1f));
    }
}
