/*
 * Declares an empty class that has only the implicit default constructor.
 */
package app.event;

public class Label {
}
