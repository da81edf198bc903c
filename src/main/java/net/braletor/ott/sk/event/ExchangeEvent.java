package net.braletor.ott.sk.event;

/**
 * 积分兑换事件
 */

public class ExchangeEvent {
}
