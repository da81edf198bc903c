/*
 * Holds one int named log that stays settable after construction, so any receiver may overwrite
 * it.
 */
package net.braletor.ott.sk.event;

/**
 * U盘相关
 */

public class USBMountEvent {
    private int log;

    public USBMountEvent(int log) {
        this.log = log;
    }

    public int getLog() {
        return log;
    }

    public void setLog(int log) {
        this.log = log;
    }
}
