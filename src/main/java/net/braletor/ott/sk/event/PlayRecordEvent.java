/*
 * Carries a playback position and a percent together; neither is checked, so their units and
 * ranges rest entirely on the sender.
 */
package net.braletor.ott.sk.event;

/**
 * 播放记录事件
 */

public class PlayRecordEvent {
    private int position;
    private float percent;

    public PlayRecordEvent(int position, float percent)
    {
        this.position = position;
        this.percent = percent;
    }

    public int getPosition() {
        return position;
    }

    public float getPercent() {
        return percent;
    }
}
