/*
 * Parses the draws-left answer with org.json into two ints.
 */
package net.braletor.ott.sk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to the draws-left request: {"code":0,"data":<draws left>}. If the answer fails to
 * parse, code and data stay 0.
 */
public class LotteryCountModel {

    private int code;
    private int data;

    public LotteryCountModel(String jsonStr) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            code = object.optInt("code");
            // optInt also returns 0 for a missing key, so data 0 means either no draws left or no
            // data key.
            data = object.optInt("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getCode() {
        return code;
    }

    public int getData() {
        return data;
    }
}
