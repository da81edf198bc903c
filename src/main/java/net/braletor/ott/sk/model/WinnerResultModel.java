/*
 * Parses a response envelope of an int "code", a "msg" string and a "data" array into a list of
 * WinnerModel. The constructor reads the envelope and passes the "data" text to jsonToList, which
 * parses it as an array. If the envelope fails to parse, data stays null; if only "data" fails,
 * for example because the key is absent, data is an empty list.
 */
package net.braletor.ott.sk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WinnerResultModel {

    private int code;
    private List<WinnerModel> data;
    private String msg;

    public WinnerResultModel(String jsonData) {
        try {
            JSONObject object = new JSONObject(jsonData);
            code = object.optInt("code");
            msg = object.optString("msg");
            data = jsonToList(object.optString("data"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each array element is taken back as text and reparsed by WinnerModel. A non-object element
     * still yields an entry, with default fields, because WinnerModel swallows its own parse
     * error.
     */
    private static List<WinnerModel> jsonToList(String jsonArray) {
        List<WinnerModel> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonArray);
            for (int i = 0; i < array.length(); i++) {
                list.add(new WinnerModel(array.getString(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    public int getCode() {
        return code;
    }

    public List<WinnerModel> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<WinnerModel> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
