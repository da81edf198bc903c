/*
 * Holds the profile of a logged-in user: uid, nickname, access token and four avatar fields keyed
 * by size, with plain getters and setters and a toString that prints every field. Being
 * Serializable lets LeLoginActivity put it in an Intent extra under "user_info".
 */
package com.letv.tvos.intermodal.login.model;

import java.io.Serializable;

/**
 * The fields are public, so the setters are not the only way to change them.
 */
public class UserInfo implements Serializable {

    /**
     * Fixed so that instances serialized into an Intent still deserialize after compatible changes
     * to the class.
     */
    public static final long serialVersionUID = -5115330564748820821L;
    /**
     * 乐视uid
     */
    public String uid;
    /**
     * 昵称
     */
    public String nickName;
    /**
     * 访问令牌
     */
    public String accessToken;
    /**
     * 大头像
     */
    public String head300;
    /**
     * 小头像
     */
    public String head200;
    /**
     * 小头像
     */
    public String head70;
    /**
     * 最小头像
     */
    public String head50;

    public String getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * 大头像
     */
    public String getHead300() {
        return head300;
    }

    /**
     * 小头像
     */
    public String getHead200() {
        return head200;
    }

    /**
     * 小头像
     */
    public String getHead70() {
        return head70;
    }

    /**
     * 最小头像
     */
    public String getHead50() {
        return head50;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * 大头像
     */
    public void setHead300(String head300) {
        this.head300 = head300;
    }

    /**
     * 小头像
     */
    public void setHead200(String head200) {
        this.head200 = head200;
    }

    /**
     * 小头像
     */
    public void setHead70(String head70) {
        this.head70 = head70;
    }

    /**
     * 最小头像
     */
    public void setHead50(String head50) {
        this.head50 = head50;
    }

    @Override
    public String toString() {
        // Null fields print as null inside the quotes, since string concatenation turns null into
        // that text.
        return "UserInfo{" + "uid='" + uid + '\'' + ", nickName='" + nickName + '\'' + ", accessToken='" + accessToken
                + '\'' + ", head300='" + head300 + '\'' + ", head200='" + head200 + '\'' + ", head70='" + head70 + '\''
                + ", head50='" + head50 + '\'' + '}';
    }
}
