/*
 * Parses the CDN data once in the constructor into a list of per-format nodes plus three preview
 * addresses; each node pairs a format code with its play URL.
 */
package net.braletor.ott.sk.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The play addresses of one programme from the CDN answer's data: urls, one node per format
 * (code "265", "264" or "1080" with its playUrl), and for a preview the preview address of each
 * format. On malformed JSON the list stays empty and the addresses stay null.
 */
public class CDNModel {

    /**
     * Created up front, so getUrls never returns null, even when parsing fails.
     */
    private ArrayList<CDNNode> urls = new ArrayList<>();
    private String previewUrl265;
    private String previewUrl264;
    private String previewUrl1080;

    public CDNModel(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            JSONArray array = jsonObject.optJSONArray("urls");
            // A missing or non-array urls key leaves the list empty instead of failing.
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws for a non-object entry; the catch then ends parsing
                    // with the earlier nodes kept and all preview addresses still null, e.g. a
                    // string at index 1 leaves exactly one node.
                    JSONObject node = array.getJSONObject(i);
                    urls.add(new CDNNode(node.optString("code"), node.optString("playUrl")));
                }
            }
            // Reached only after every entry parsed; a missing preview key gives an empty string,
            // not null.
            previewUrl265 = jsonObject.optString("previewUrl265");
            previewUrl264 = jsonObject.optString("previewUrl264");
            previewUrl1080 = jsonObject.optString("previewUrl1080");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<CDNNode> getUrls() {
        return urls;
    }

    public String getPreviewUrl265() {
        return previewUrl265;
    }

    public String getPreviewUrl264() {
        return previewUrl264;
    }

    public String getPreviewUrl1080() {
        return previewUrl1080;
    }

    public static class CDNNode {
        private String code;
        private String playUrl;

        public CDNNode(String code, String playUrl) {
            this.code = code;
            this.playUrl = playUrl;
        }

        public String getCode() {
            return code;
        }

        public String getPlayUrl() {
            return playUrl;
        }
    }
}
