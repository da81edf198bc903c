/*
 * Mutable holder for one activity's settings: identity and status numbers, start and end text,
 * rule and remark text, a lottery count, and a set of strings for backgrounds, buttons and alerts.
 * It has no constructor and no logic, so every int begins at 0 and every String at null until a
 * setter runs. No setter checks ranges, formats or the ordering between fields.
 */
package net.braletor.ott.sk.model;

public class LotteryModel {

    private int activityId;
    private String activityName;
    private int activityStatus;
    /**
     * Start and end are kept as plain strings and never parsed here, so comparing them, or
     * checking that start comes before end, is left to callers.
     */
    private String activityStart;
    private String activityEnd;
    private String remark;
    private String activityRule;
    private String fontStyle;
    /**
     * Plain int with no lower bound enforced; a value of 0 cannot be told apart from one that was
     * never set.
     */
    private int lotteryCount;
    private String rewardPage;
    private int targetType;
    /**
     * The string fields from here down are carried as opaque text; this class neither loads nor
     * checks them.
     */
    private String activityModelBackground;
    /**
     * Although it sits among string fields, activityModel is an int, so its accessors take and
     * return int, not String.
     */
    private int activityModel;
    private String activityButton;
    private String myPrizeButton;
    private String ruleButton;
    private String receiveButton;
    private String activityBackground;
    private String ruleAlterBackground;
    private String myPrizeBackground;
    private String receiveAlertBackground;
    private String errorAlertBackground;
    private String permissionsAlert;

    /**
     * Getters return fields directly. Since every field is a String or an int, a caller cannot
     * change this bean through a returned value.
     */
    public String getActivityBackground() {
        return activityBackground;
    }

    public String getActivityButton() {
        return activityButton;
    }

    public String getActivityEnd() {
        return activityEnd;
    }

    public int getActivityId() {
        return activityId;
    }

    public int getActivityModel() {
        return activityModel;
    }

    public String getActivityModelBackground() {
        return activityModelBackground;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getActivityRule() {
        return activityRule;
    }

    public String getActivityStart() {
        return activityStart;
    }

    public int getActivityStatus() {
        return activityStatus;
    }

    public String getErrorAlertBackground() {
        return errorAlertBackground;
    }

    public String getFontStyle() {
        return fontStyle;
    }

    public int getLotteryCount() {
        return lotteryCount;
    }

    public String getMyPrizeBackground() {
        return myPrizeBackground;
    }

    public String getMyPrizeButton() {
        return myPrizeButton;
    }

    public String getPermissionsAlert() {
        return permissionsAlert;
    }

    public String getReceiveAlertBackground() {
        return receiveAlertBackground;
    }

    public String getReceiveButton() {
        return receiveButton;
    }

    public String getRemark() {
        return remark;
    }

    public String getRewardPage() {
        return rewardPage;
    }

    public String getRuleAlterBackground() {
        return ruleAlterBackground;
    }

    public String getRuleButton() {
        return ruleButton;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setActivityBackground(String activityBackground) {
        this.activityBackground = activityBackground;
    }

    public void setActivityButton(String activityButton) {
        this.activityButton = activityButton;
    }

    public void setActivityEnd(String activityEnd) {
        this.activityEnd = activityEnd;
    }

    /**
     * Stored exactly as given, with no uniqueness or sign check.
     */
    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public void setActivityModel(int activityModel) {
        this.activityModel = activityModel;
    }

    public void setActivityModelBackground(String activityModelBackground) {
        this.activityModelBackground = activityModelBackground;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setActivityRule(String activityRule) {
        this.activityRule = activityRule;
    }

    public void setActivityStart(String activityStart) {
        this.activityStart = activityStart;
    }

    public void setActivityStatus(int activityStatus) {
        this.activityStatus = activityStatus;
    }

    public void setErrorAlertBackground(String errorAlertBackground) {
        this.errorAlertBackground = errorAlertBackground;
    }

    public void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    /**
     * Replaces the count outright. The class offers no increment or decrement, so any change is a
     * read followed by a set done by the caller.
     */
    public void setLotteryCount(int lotteryCount) {
        this.lotteryCount = lotteryCount;
    }

    public void setMyPrizeBackground(String myPrizeBackground) {
        this.myPrizeBackground = myPrizeBackground;
    }

    public void setMyPrizeButton(String myPrizeButton) {
        this.myPrizeButton = myPrizeButton;
    }

    public void setPermissionsAlert(String permissionsAlert) {
        this.permissionsAlert = permissionsAlert;
    }

    public void setReceiveAlertBackground(String receiveAlertBackground) {
        this.receiveAlertBackground = receiveAlertBackground;
    }

    public void setReceiveButton(String receiveButton) {
        this.receiveButton = receiveButton;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRewardPage(String rewardPage) {
        this.rewardPage = rewardPage;
    }

    public void setRuleAlterBackground(String ruleAlterBackground) {
        this.ruleAlterBackground = ruleAlterBackground;
    }

    public void setRuleButton(String ruleButton) {
        this.ruleButton = ruleButton;
    }

    /**
     * Any int is accepted; no set of allowed values is defined here.
     */
    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }
}
