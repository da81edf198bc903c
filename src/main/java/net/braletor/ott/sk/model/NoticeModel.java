/*
 * Holds three strings (an org code, a plan id and a data payload) with plain accessors; data is
 * kept as raw text and not parsed here.
 */
package net.braletor.ott.sk.model;

public class NoticeModel {

    private String sysOrgCode;
    private String planId;
    private String data;

    public String getData() {
        return data;
    }

    public String getPlanId() {
        return planId;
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

    public void setSysOrgCode(String sysOrgCode) {
        this.sysOrgCode = sysOrgCode;
    }
}
