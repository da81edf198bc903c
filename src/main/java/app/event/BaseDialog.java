package app.event;

/**
 * Posted when playback stops: the index of the episode played and how far it got, in percent.
 */
public class BaseDialog {
    public int width;
    public float percent;

    public BaseDialog(int width, float percent) {
        this.width = width;
        this.percent = percent;
    }

    public int getWidth() {
        return width;
    }
}
