/*
 * Wraps one int width. The constructor's float argument is not stored.
 */
package app.event;

public class WidthHolder {
    public int width;

    public WidthHolder(int width, float factor) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
