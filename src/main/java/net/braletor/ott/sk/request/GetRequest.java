/*
 * Builds Volley GET string requests whose URL carries an appended signature and whose headers
 * always carry the spId. Both constructors sign the URI through getSignUrl before handing it to
 * StringRequest. The shorter one falls back to a shared error listener that logs every failure and
 * shows a network-error message box only for timeout, network or no-connection errors.
 */
package net.braletor.ott.sk.request;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.utils.Security;
import net.braletor.ott.sk.utils.Utils;
import net.braletor.ott.sk.utils.UtilsTools;

public class GetRequest extends StringRequest {

    private static Response.ErrorListener mError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            String errorStr = error.toString();
            Log.e("Volley -->", error.toString());
            // Matching is done on the error's toString text, so any other VolleyError is only
            // logged.
            if (errorStr.contains("TimeoutError") || errorStr.contains("NetworkError") || errorStr.contains("NoConnectionError")) {
               UtilsTools.MsgBox(Utils.context,Utils.context.getString(R.string.neterror));
            }
        }
    };

    public GetRequest(String uri, Response.Listener<String> listener) {
        super(Method.GET, getSignUrl(uri), listener, mError);
    }

    public GetRequest(String uri, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, getSignUrl(uri), listener, errorListener);
    }

    // 在url后追加签名参数
    private static String getSignUrl(String url){

        // The separator depends on an existing query: a URL containing ? gets &signature=..., one
        // without gets ?signature=...; the signature is computed over the URL before that
        // parameter is added.
        if (url.contains("?")) {
            Log.d("", "getSignUrl: " +url+"&signature="+Security.getSignatureForGET(url));
            url+="&signature="+Security.getSignatureForGET(url);
        } else {
            Log.d("", "getSignUrl: " +url+"?signature="+Security.getSignatureForGET(url));
            url+="?signature="+Security.getSignatureForGET(url);
        }
        Log.d("GetRequest", "getSignUrl: "+url);
        return url;
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh map holding only spId, so no other header is sent by this request.
        Map<String, String> map = new HashMap<String, String>();
        map.put("spId", SysConfig.SPID);
        return map;
    }

    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        // Whatever policy the caller passes is ignored and replaced by a 5000 ms timeout with
        // Volley's default retry count and backoff.
        RetryPolicy policy = new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        return super.setRetryPolicy(policy);
    }
}
