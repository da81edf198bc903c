/*
 * Parses one recommendation slot's JSON into its template id, its icon and a list of CellModel
 * items built from the cellData array. Getters and setters expose these, and toString prints all
 * three for logging.
 */
package net.braletor.ott.sk.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 推荐位内的数据参数实体
 */
public class CellListModel {
    private int templateId;      //推荐位模型ID
    /**
     * 推荐位的跳转icon
     */
    private String icon;

    /**
     * 推荐位内的内容项List<CellModel/>
     */
    private ArrayList<CellModel> dateList = new ArrayList<>();

    /**
     * dateList starts as an empty list, so invalid JSON leaves it empty rather than null; a
     * missing templateId reads as 0 and a missing icon as "".
     */
    public CellListModel(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            templateId =obj.optInt("templateId");
            icon = obj.optString("icon");
            dateList = JsonToArrayList(obj.optString("cellData"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops at the first element that fails to parse and returns the cells built so far; a missing
     * cellData key gives an empty list.
     */
    private static ArrayList<CellModel> JsonToArrayList(String JsonData) {
        ArrayList<CellModel> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(JsonData);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(new CellModel(jsonArray.getString(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


    public ArrayList<CellModel> getDateList() {
        return dateList;
    }

    public String getIcon() {
        return icon;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setDateList(ArrayList<CellModel> dateList) {
        this.dateList = dateList;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    @Override
    public String toString() {
        return "CellListModel{" +
                "templateId=" + templateId +
                ", icon='" + icon + '\'' +
                ", dateList=" + dateList +
                '}';
    }
}
