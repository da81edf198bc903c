/*
 * Parses a JSON text into an image URL string and an integer gray status and exposes both through
 * plain accessors.
 */
package net.braletor.ott.sk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class GrayModel {
    private int grayStatus;
    private String imgUrl;

    public GrayModel(String result) {
        try {
            // optString and optInt return "" and 0 for missing keys. If the text is not valid
            // JSON, the exception is only printed, leaving imgUrl null and grayStatus 0.
            JSONObject json = new JSONObject(result);
            imgUrl = json.optString("imgUrl");
            grayStatus = json.optInt("grayStatus");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getGrayStatus() {
        return grayStatus;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setGrayStatus(int grayStatus) {
        this.grayStatus = grayStatus;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
