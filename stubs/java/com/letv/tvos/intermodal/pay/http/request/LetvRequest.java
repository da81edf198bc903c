package com.letv.tvos.intermodal.pay.http.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.letv.coresdk.async.TaskCallBack;
import com.letv.coresdk.http.impl.LetvBaseParameter;
import com.letv.tvos.intermodal.pay.model.Response;

import java.util.HashMap;
import java.util.Map;

import net.braletor.ott.sk.constant.App;

/**
 * Stand-in for the Letv SDK's HTTP requests to Letv's pay server: posts the parameters as a form
 * through the host app's request queue and hands the answer ({code, msg, data}) on as a
 * {@link Response} whose data is parsed as the request's model (or a list of it), or null when the
 * request fails. start() hands it to a TaskCallBack.
 */
class LetvRequest {
    static final String HOST = "https://pay.letv.example";

    interface Result {
        void deliver(Response<?> response, String body);
    }

    private final String path;
    private final Class<?> model;
    private final boolean list;
    private final Result result;

    LetvRequest(String path, Class<?> model, boolean list, Result result) {
        this.path = path;
        this.model = model;
        this.list = list;
        this.result = result;
    }

    LetvRequest(String path, Class<?> model, TaskCallBack callback) {
        this(path, model, false, (response, body) -> callback.onResult(0, body, null, response));
    }

    public void start(LetvBaseParameter parameter) {
        send(parameter);
    }

    void send(LetvBaseParameter parameter) {
        final Map<String, String> form = new HashMap<>();
        if (parameter != null) {
            for (Map.Entry<String, Object> field : parameter.entrySet()) {
                if (field.getValue() != null) {
                    form.put(field.getKey(), String.valueOf(field.getValue()));
                }
            }
        }
        App.VRequestQueue.add(new StringRequest(Request.Method.POST, HOST + path, body -> {
            Response<Object> response = new Response<>();
            try {
                JSONObject answer = JSON.parseObject(body);
                response.code = answer.getIntValue("code");
                response.msg = answer.getString("msg");
                String data = answer.getString("data");
                response.data = data == null || data.isEmpty() ? null : list ? JSON.parseArray(data, model) : JSON.parseObject(data, model);
            } catch (RuntimeException e) {
                response = null;
            }
            result.deliver(response, body);
        }, error -> result.deliver(null, null)) {
            @Override
            protected Map<String, String> getParams() {
                return form;
            }
        });
    }
}
