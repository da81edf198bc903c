/*
 * Describes one navigation entry, built either locally from a title and two integers or from a
 * JSON object string. The JSON path fills name, iconSelect, iconDefault, contentType, contentId
 * and clickable. The local path fills only name, loacalSelected and loacalDefault. index is set
 * only through setIndex, and every other member is a plain getter or setter.
 */
package net.braletor.ott.sk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class NaviModel {

    private String name;
    private String iconSelect;
    private String iconDefault;
    private int loacalSelected;
    private int loacalDefault;
    private boolean clickable;
    private String contentType;
    private String contentId;

    /**
     * Stays 0 until setIndex is called, because neither constructor sets it.
     */
    private int index;

    /**
     * Leaves the icon strings and content fields null and clickable false.
     */
    public NaviModel(String title, int mySelected, int myUnSelected) {
        this.name = title;
        this.loacalSelected = mySelected;
        this.loacalDefault = myUnSelected;
    }


    public NaviModel(String result) {

        JSONObject jo = null;
        // Keys are read in the order below, and the first missing or mistyped one throws. The
        // exception is caught, so fields read earlier keep their values and later ones stay at
        // their defaults. For example, with "contentType" absent, name and both icons are set,
        // contentType and contentId stay null, and clickable stays false.
        try {
            jo = new JSONObject(result);
            this.name = jo.getString("name");
            this.iconSelect = jo.getString("iconSelect");
            this.iconDefault = jo.getString("iconDefault");
            this.contentType = jo.getString("contentType");
            this.contentId = jo.getString("contentId");
            this.clickable = jo.getBoolean("clickable");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconSelect() {
        return iconSelect;
    }

    public void setIconSelect(String iconSelect) {
        this.iconSelect = iconSelect;
    }

    public String getIconDefault() {
        return iconDefault;
    }

    public void setIconDefault(String iconDefault) {
        this.iconDefault = iconDefault;
    }

    public int getLoacalSelected() {
        return loacalSelected;
    }

    public void setLoacalSelected(int loacalSelected) {
        this.loacalSelected = loacalSelected;
    }

    public int getLoacalDefault() {
        return loacalDefault;
    }

    public void setLoacalDefault(int loacalDefault) {
        this.loacalDefault = loacalDefault;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
