/*
 * Plain holder filled by field name from the answer's JSON; every field stays null when its key is
 * missing.
 */
package net.braletor.ott.sk.model;

/**
 * The "about us" data (fastjson bean): contact lines and the image url shown on the settings
 * screen. The old about screen reads the fields directly, the settings screen through getUrl.
 */
public class AboutUsBean {

    public String telephone;
    public String website;
    public String qq;
    public String url;

    public String getUrl() {
        return url;
    }
}
