/*
 * Wraps one ad answer: the constructor parses it at once and keeps only the status code and the
 * raw result text.
 */
package net.braletor.ott.sk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad servers' wrapper {"code":200,"result":...}. result is kept as JSON text, which the callers
 * parse again. If the answer fails to parse, code stays 0 and result stays null.
 */
public class AdResultModel {

    private int code;
    private String result;

    public AdResultModel(String jsonStr) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            code = object.optInt("code");
            // optString yields a nested object's JSON text, and an empty string rather than null
            // when the key is missing.
            result = object.optString("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }
}
