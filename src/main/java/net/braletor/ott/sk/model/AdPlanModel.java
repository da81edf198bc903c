/*
 * Parses one ad plan object from its JSON text and keeps every value, dates included, as a raw
 * string; planId is read from the "id" key. The accessors then get or set the parsed values.
 */
package net.braletor.ott.sk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AdPlanModel {

    private String spId;
    private String planId;
    private String sysOrgCode;
    private String startDate;
    private String endDate;
    private String memo;

    /**
     * optString yields "" for absent keys, so after a successful parse no field is null; if json
     * is not a valid object, the caught exception leaves all six fields null.
     */
    public AdPlanModel(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            spId = obj.optString("spId");
            planId = obj.optString("id");
            sysOrgCode = obj.optString("sysOrgCode");
            startDate = obj.optString("startDate");
            endDate = obj.optString("endDate");
            memo = obj.optString("memo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getEndDate() {
        return endDate;
    }

    public String getMemo() {
        return memo;
    }

    public String getPlanId() {
        return planId;
    }

    public String getSpId() {
        return spId;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getSysOrgCode() {
        return sysOrgCode;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setSpId(String spId) {
        this.spId = spId;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setSysOrgCode(String sysOrgCode) {
        this.sysOrgCode = sysOrgCode;
    }
}
