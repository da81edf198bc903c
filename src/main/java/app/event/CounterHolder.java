/*
 * Wraps one public int that is set at construction and returned by getValue.
 */
package app.event;

public class CounterHolder {
    public int value;

    public CounterHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
