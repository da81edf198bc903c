/*
 * Parses a JSON string once at construction and keeps its signUrl value, which the getter returns
 * and the setter replaces.
 */
package net.braletor.ott.sk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CDNbean {

    private String signUrl;

    public CDNbean(String str){
        try {
            JSONObject jsonObject = new JSONObject(str);
            this.signUrl = jsonObject.optString("signUrl");
        } catch (JSONException e) {
            // Malformed JSON is only printed, not rethrown, so signUrl stays null.
            e.printStackTrace();
        }
    }

    public String getSignUrl() {
        return signUrl;
    }

    public void setSignUrl(String signUrl) {
        this.signUrl = signUrl;
    }
}
