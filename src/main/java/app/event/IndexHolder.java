/*
 * Wraps one public int index that is given at construction and returned by getIndex.
 */
package app.event;

public class IndexHolder {
    public int index;

    public IndexHolder(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
