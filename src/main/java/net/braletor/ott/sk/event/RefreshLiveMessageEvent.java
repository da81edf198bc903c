/*
 * Event holding a refresh flag and a position, neither changeable after construction; the
 * one-argument constructor leaves position at 0.
 */
package net.braletor.ott.sk.event;

public class RefreshLiveMessageEvent {

    private boolean isRefresh;

    private int position;

    public RefreshLiveMessageEvent(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public RefreshLiveMessageEvent(boolean isRefresh, int position) {
        this.isRefresh = isRefresh;
        this.position = position;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public int getPosition() {
        return position;
    }
}
