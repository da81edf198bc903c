package net.braletor.ott.sk.event;

/**
 * userCode绑定时，触发事件
 */

public class BindEvent {
}
