package net.braletor.ott.sk.event;

/**
 * vip 支付成功事件
 */

public class PayVipSuccessEvent {
}
