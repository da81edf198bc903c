/*
 * Holds the account as fastjson fills it from the user-info data, through setters named after the
 * keys. Missing keys leave the texts and the member list null, counts 0 and flags false, so a
 * missing vip key reads as not a member.
 */
package net.braletor.ott.sk.model;

import java.util.List;

/**
 * The account shown in the user centre and the points screen (fastjson bean of the user-info
 * answer's data). point is text, the counts are ints.
 */
public class UserInfo {
    private String account;//账号
    private String iconUrl;//头像
    private String phone;//绑定手机
    private String bindUrl;//绑定手机二维码地址
    /**
     * Text rather than a number, so any sum or comparison of points needs a parse first.
     */
    private String point;//积分
    /**
     * Counts come as ints, so a missing key reads as 0, the same as none.
     */
    private int voucher;//代金券数
    private int movieTicket;//观影券数
    private boolean vip;//是否会员
    private boolean bind;//是否绑定手机
    private int bundPhoneTask;//绑定手机任务
    /**
     * Stored as sent; this class applies no meaning to it.
     */
    private int operation;
    /**
     * The key is member; the list is null when that key is missing and empty when the answer sends
     * [].
     */
    private List<MembersBean> member;//会员类型

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBindUrl() {
        return bindUrl;
    }

    public void setBindUrl(String bindUrl) {
        this.bindUrl = bindUrl;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public int getVoucher() {
        return voucher;
    }

    public void setVoucher(int voucher) {
        this.voucher = voucher;
    }

    public int getMovieTicket() {
        return movieTicket;
    }

    public void setMovieTicket(int movieTicket) {
        this.movieTicket = movieTicket;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isbind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    public int getBundPhoneTask() {
        return bundPhoneTask;
    }

    public void setBundPhoneTask(int bundPhoneTask) {
        this.bundPhoneTask = bundPhoneTask;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public List<MembersBean> getMember() {
        return member;
    }

    public void setMember(List<MembersBean> member) {
        this.member = member;
    }

    /**
     * One membership level; static so fastjson can build it without a UserInfo.
     */
    public static class MembersBean {
        private String levelname;//会员名称
        /**
         * A missing key leaves 0, which is neither valid nor expired; other values are stored
         * unchanged.
         */
        private int state;//1有效 2过期
        /**
         * Text as sent; nothing here parses it or compares it with the current time.
         */
        private String endTimes;//到期时间

        public String getLevelname() {
            return levelname;
        }

        public void setLevelname(String levelname) {
            this.levelname = levelname;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getEndTimes() {
            return endTimes;
        }

        public void setEndTimes(String endTimes) {
            this.endTimes = endTimes;
        }
    }
}
