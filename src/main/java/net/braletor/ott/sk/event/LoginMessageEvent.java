/*
 * Carries a flag to the receiver, meant to match LOGIN (0x01) or LOGOUT (0x02); any int is stored
 * unchecked.
 */
package net.braletor.ott.sk.event;

/**
 * 登录请求事件
 */

public class LoginMessageEvent {
    private int loginFlag;
    public static final int LOGIN = 0x01;
    public static final int LOGOUT = 0x02;

    public LoginMessageEvent(int loginFlag) {
        this.loginFlag = loginFlag;
    }

    public int getLoginFlag() {
        return loginFlag;
    }
}
