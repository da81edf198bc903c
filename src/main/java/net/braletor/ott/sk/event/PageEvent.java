/*
 * Passes one page index, stored unchecked, from the sender to receivers of the event.
 */
package net.braletor.ott.sk.event;

/**
 * 页面切换事件
 */

public class PageEvent {
    private int pageIndex;

    public PageEvent(int pageIndex)
    {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
