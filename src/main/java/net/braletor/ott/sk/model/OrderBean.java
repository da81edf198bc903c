package net.braletor.ott.sk.model;

/**
 * An order of the older login flow: CollectTipsDialog keeps one, and reads nothing of it.
 */
public class OrderBean {
}
