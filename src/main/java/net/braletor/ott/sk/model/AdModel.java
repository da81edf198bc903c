/*
 * Holds one ad's data, plan id, show time and org code through plain getters and setters;
 * implementing Serializable lets it be placed in an Intent extra or Bundle.
 */
package net.braletor.ott.sk.model;

import java.io.Serializable;

public class AdModel implements Serializable {

    private String data;
    private String planId;
    /**
     * An int, so it reads 0 until setShowTime is called.
     */
    private int showTime;
    private String sysOrgCode;

    public String getData() {
        return data;
    }

    public String getPlanId() {
        return planId;
    }

    public int getShowTime() {
        return showTime;
    }

    public String getSysOrgCode() {
        return sysOrgCode;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public void setSysOrgCode(String sysOrgCode) {
        this.sysOrgCode = sysOrgCode;
    }
}
