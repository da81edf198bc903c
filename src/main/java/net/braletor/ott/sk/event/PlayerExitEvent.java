/*
 * Carries one integer login flag, fixed by the constructor.
 */
package net.braletor.ott.sk.event;

public class PlayerExitEvent {

    private int loginFlag = 0;

    public PlayerExitEvent(int loginflag) {
        loginFlag = loginflag;
    }

    public int getLoginFlag() {
        return loginFlag;
    }


}
