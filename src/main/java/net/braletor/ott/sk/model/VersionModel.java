/*
 * Parses the app config data with org.json into the four update fields. A parse failure is only
 * printed, which leaves the texts null and updateType 0.
 */
package net.braletor.ott.sk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 版本升级信息: the data of the app config answer (download url, update type 1 optional /
 * 2 forced / other none, description, version name).
 */
public class VersionModel {
    private String url;
    private int updateType;
    private String description;
    private String version;

    public VersionModel(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            url = obj.optString("url");
            // optInt gives 0 for a missing key, and 0 falls in the no-update case because it is
            // neither 1 nor 2.
            updateType = obj.optInt("updateType");
            description = obj.optString("description");
            version = obj.optString("version");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getUrl() {
        return url;
    }

    public int getUpdateType() {
        return updateType;
    }

    public String getDescription() {
        return description;
    }

    public String getVersion() {
        return version;
    }
}
