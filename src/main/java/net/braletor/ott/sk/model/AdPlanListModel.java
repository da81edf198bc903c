/*
 * Parses an ad plan list response: the constructor reads ver, showTime and the records array,
 * turning each element into an AdPlanModel. The paging fields current, orders, pages, size,
 * searchCount and total are never read from the JSON and change only through their setters.
 */
package net.braletor.ott.sk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdPlanListModel {

    private int ver;
    private int showTime;
    private List<AdPlanModel> records;


    private int current;
    private List<?> orders;
    private int pages;
    private int size;
    private boolean searchCount;
    private int total;

    /**
     * optInt gives 0 for a missing or non-numeric key. If result is not valid JSON, the exception
     * is caught before records is assigned, so getPlanList then returns null rather than an empty
     * list.
     */
    public AdPlanListModel(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            ver = obj.optInt("ver");
            showTime = obj.optInt("showTime");
            records = jsonToList(obj.optString("records"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing records key yields "", which JSONArray rejects, giving an empty list. getString
     * hands each element's JSON text to AdPlanModel; a failure stops the loop but keeps the
     * elements already added.
     */
    private static List<AdPlanModel> jsonToList(String JsonData) {
        List<AdPlanModel> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(JsonData);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(new AdPlanModel(jsonArray.getString(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


    public int getCurrent() {
        return current;
    }

    public List<?> getOrders() {
        return orders;
    }

    public int getPages() {
        return pages;
    }

    public List<AdPlanModel> getPlanList() {
        return records;
    }

    public int getShowTime() {
        return showTime;
    }

    public int getSize() {
        return size;
    }

    public int getTotal() {
        return total;
    }

    public int getVer() {
        return ver;
    }

    public boolean isSearchCount() {
        return searchCount;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setOrders(List<?> orders) {
        this.orders = orders;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setPlanList(List<AdPlanModel> planList) {
        this.records = planList;
    }

    public void setSearchCount(boolean isSearch) {
        this.searchCount = isSearch;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }
}
