/*
 * Carries one integer login flag, fixed by the constructor and read by getLoginFlag.
 */
package net.braletor.ott.sk.model;

public class ChangePlayerTitleEvent {

    private int loginFlag = 0;

    public ChangePlayerTitleEvent(int loginflag) {
        loginFlag = loginflag;
    }

    public int getLoginFlag() {
        return loginFlag;
    }


}
