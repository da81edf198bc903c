/*
 * Wraps a single public int flag that the constructor sets and that stays mutable afterwards.
 */
package net.braletor.ott.sk.model;

public class TabFocusEvent {
    public int flag = 0;

    public TabFocusEvent(int flag){
        this.flag = flag;
    }
}
