/*
 * Parses the server's common wrapper with org.json once, so each caller can check code and msg and
 * then parse data itself.
 */
package net.braletor.ott.sk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's wrapper {"code":0,"msg":"...","data":...}. data is kept as JSON text, which the
 * callers parse again. If the answer fails to parse, code stays 0 and msg and data stay null.
 */
public class ResultModel {

    private int code;
    private String msg;
    private String data;

    public ResultModel(String jsonStr) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            code = object.optInt("code");
            msg = object.optString("msg");
            // optString turns an object or array under data into its JSON text, and gives an empty
            // string when data is missing.
            data = object.optString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
