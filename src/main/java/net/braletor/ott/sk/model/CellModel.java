/*
 * Parses one card's JSON in the constructor into display fields, then carries placement data the
 * adapters set afterwards. Every key is read with an opt call, so a missing key gives an empty
 * string, 0 or false; only unparsable text leaves the fields null and 0. toString is the only
 * place the model id is read.
 */
package net.braletor.ott.sk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 推荐位内的一个内容项（首页卡片）。Written from its callers: CellListModel builds it from one
 * entry of "cellData"; MainPageItemCellView and the adapters read it; the adapters set the
 * template id, line and position it is shown at.
 */
public class CellModel {
    private String name;        //卡片标题
    private String poster;      //海报地址
    private String score;       //评分
    /**
     * A missing action reads 0, outside the 1..8 range, so code that switches on it needs a
     * default branch.
     */
    private int action;         //跳转类型 1..8
    private int count;          //总集数
    private int updateNum;      //更新至
    private boolean tvProgram;  //是否电视剧
    private String columnId;
    private String contentId;
    private String activityId;
    private int contentType;
    private String cornerUrl;   //角标地址

    private int model;          //所在推荐位模型ID
    private int line;           //第几行
    private int position;       //第几个

    public CellModel(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            name = obj.optString("name");
            poster = obj.optString("poster");
            score = obj.optString("score");
            action = obj.optInt("action");
            count = obj.optInt("count");
            updateNum = obj.optInt("updateNum");
            // The JSON key is isTVprogram, not the field's name; rename either side and the flag
            // silently reads false.
            tvProgram = obj.optBoolean("isTVprogram");
            columnId = obj.optString("columnId");
            contentId = obj.optString("contentId");
            activityId = obj.optString("activityId");
            contentType = obj.optInt("contentType");
            cornerUrl = obj.optString("cornerUrl");
        } catch (JSONException e) {
            // A bad string only logs; the object is still built, with every String field null
            // rather than empty.
            e.printStackTrace();
        }
    }

    public String getName() {
        return name;
    }

    /** The old cell view's name for the title. */
    public String getShowName() {
        return name;
    }

    public String getPoster() {
        return poster;
    }

    /** The old cell view's name for the poster. */
    public String getPosterUrl() {
        return poster;
    }

    public String getScore() {
        return score;
    }

    public int getAction() {
        return action;
    }

    public int getCount() {
        return count;
    }

    public int getUpdateNum() {
        return updateNum;
    }

    /**
     * Getter named after the JSON key rather than the field.
     */
    public boolean isTVprogram() {
        return tvProgram;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getContentID() {
        return contentId;
    }

    public String getActivityId() {
        return activityId;
    }

    public int getContentType() {
        return contentType;
    }

    public String getCornerUrl() {
        return cornerUrl;
    }

    public int getLine() {
        return line;
    }

    public int getPosition() {
        return position;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return "CellModel{" +
                "name='" + name + '\'' +
                ", action=" + action +
                ", contentId='" + contentId + '\'' +
                ", columnId='" + columnId + '\'' +
                ", model=" + model +
                ", line=" + line +
                ", position=" + position +
                '}';
    }
}
