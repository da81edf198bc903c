/*
 * Marker class with no fields, used as an event type.
 */
package net.braletor.ott.sk.event;

public class DeleteHistory {
}
