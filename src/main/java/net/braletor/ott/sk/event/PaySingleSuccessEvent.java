package net.braletor.ott.sk.event;

/**
 * 单片支付事件
 */

public class PaySingleSuccessEvent {
}
