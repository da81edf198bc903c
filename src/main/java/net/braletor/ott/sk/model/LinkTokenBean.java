/*
 * Parses a raw JSON response string in its constructor and keeps four of its values as strings;
 * the setters can overwrite them later.
 */
package net.braletor.ott.sk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkTokenBean {

    private String price;
    private String codeUrl;
    private String oneCloudUrl;
    private String duration;

    public LinkTokenBean(String response) {
        // If the text is not a valid JSON object, the exception is only printed and every field
        // stays null, but the object is still built.
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optString yields an empty string for a missing key, so a valid response without a
            // key gives empty text, not null.
            price = jsonObject.optString("price");
            codeUrl = jsonObject.optString("codeUrl");
            oneCloudUrl = jsonObject.optString("oneCloudUrl");
            duration = jsonObject.optString("duration");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getCodeUrl() {
        return codeUrl;
    }

    public String getDuration() {
        return duration;
    }

    public String getOneCloudUrl() {
        return oneCloudUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setCodeUrl(String codeUrl) {
        this.codeUrl = codeUrl;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setOneCloudUrl(String oneCloudUrl) {
        this.oneCloudUrl = oneCloudUrl;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
