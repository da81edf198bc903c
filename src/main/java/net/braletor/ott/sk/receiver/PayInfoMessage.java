package net.braletor.ott.sk.receiver;

/**
 * The older screens' event (EventBus 2, onEventMainThread) that a payment succeeded: the push
 * receiver posts it on a "buy" message, and the detail and account pages reload their rights.
 */
public class PayInfoMessage {
}
