/*
 * Wraps one message string, which may be null, handed to receivers unchanged.
 */
package net.braletor.ott.sk.event;

/**
 * 迅雷停止服务
 */

public class ThunderInterruptEvent {
    private String mMsg;
    public ThunderInterruptEvent(String msg)
    {
        mMsg = msg;
    }

    public  String getMsg()
    {
        return mMsg;
    }
}
