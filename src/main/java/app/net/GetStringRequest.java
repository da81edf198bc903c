/*
 * Volley GET string request that signs each URL before sending and attaches the same two headers
 * to every call. Both constructors run the URL through buildUrl, so the server always receives a
 * signature parameter. The second constructor lets a caller supply its own error handler; the
 * first falls back to the shared one. Any retry policy set on the request is replaced by a fixed
 * one.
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
 * 重写GET方法请求类
 *
 */
public class GetStringRequest extends StringRequest {

    /**
     * Matches on the error's toString text, so timeout, network and no-connection errors all show
     * the same network-error toast; any other error is only logged.
     */
    public static final Response.ErrorListener errorListener = error -> {
        String exception = error.toString();
        Log.e("Volley -->", error.toString());
        if (exception.contains("TimeoutError") || exception.contains("NetworkError") || exception.contains("NoConnectionError")) {
            ToastUtils.show(App.getAppContext().getString(R.string.net_error));
        }
    };

    public GetStringRequest(String url, Response.Listener<String> listener) {
        super(Request.Method.GET, buildUrl(url), listener, errorListener);
        Log.d("GetRequest", "url:" + buildUrl(url));
    }

    public GetStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, buildUrl(url), listener, errorListener);
        Log.d("GetRequest", "url:" + buildUrl(url));
    }

    /**
     * Computes the signature from the URL as passed, before the parameter is added, then joins it
     * with "&" when a query string exists and "?" otherwise; "a/b" becomes "a/b?signature=<sig>"
     * and "a/b?x=1" becomes "a/b?x=1&signature=<sig>".
     */
    public static String buildUrl(String url) {
        return (url.contains("?") ? url + "&signature=" : url + "?signature=") + SignUtils.signQuery(url);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("spId", AppConfig.SPID);
        headers.put("versionName", DeviceUtils.getVersionName(App.getAppContext()));
        return headers;
    }


    /**
     * 设置重试策略，重试次数1次，超时时间5秒
     */
    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        // Ignores the passed policy, so any policy set on this request ends up as a 5000 ms
        // timeout with one retry.
        return super.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1f));
    }
}
