/*
 * Event value carrying an episode index and a playback percent; both fields are public and can be
 * changed after posting.
 */
package app.event;

/**
 * Posted when playback stops: the index of the episode played and how far it got, in percent.
 */
public class BaseDialog {
    public int index;
    public float percent;

    public BaseDialog(int index, float percent) {
        this.index = index;
        this.percent = percent;
    }

    public int getIndex() {
        return index;
    }
}
