/*
 * Parses one JSON object into a level number, a level name, an image URL and an order URL. The QR
 * bitmap does not come from JSON and stays null until setQrCode attaches it. Text that does not
 * parse leaves every field at its default. The class also extends ArrayList of itself, so each
 * instance is also an empty list.
 */
package net.braletor.ott.sk.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VipModel extends ArrayList<VipModel> {
    private String imageUrl;
    private String levelName;
    private String orderUrl;

    private int level;
    private Bitmap qrCode;

    public VipModel(String json) {
        try {
            JSONObject object = new JSONObject(json);

            levelName = object.optString("levelName");
            imageUrl = object.optString("imageUrl");
            orderUrl = object.optString("orderUrl");
            level = object.optInt("level");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getLevel() {
        return level;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public Bitmap getQrCode() {
        return qrCode;
    }

    public void setQrCode(Bitmap qrCode) {
        this.qrCode = qrCode;
    }
}
