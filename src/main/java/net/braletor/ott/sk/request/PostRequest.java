/*
 * Keeps the older request name by passing every argument straight to PostStringRequest; it adds no
 * behaviour of its own.
 */
package net.braletor.ott.sk.request;

import com.android.volley.Response;

import java.util.Map;

import app.net.PostStringRequest;

/**
 * The older code's name for app.net.PostStringRequest.
 */
public class PostRequest extends PostStringRequest {

    /**
     * The form without an error listener; what happens on failure is decided by PostStringRequest.
     */
    public PostRequest(String url, Map<String, String> params, Response.Listener<String> listener) {
        super(url, params, listener);
    }

    public PostRequest(String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, params, listener, errorListener);
    }
}
