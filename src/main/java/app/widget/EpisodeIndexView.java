/*
 * Keeps two flags and repaints the background from both after each change, using the background
 * setters inherited from EpisodeIndexMenu. Focus wins over selection: focused shows the selected
 * background, selected alone shows the default one, and neither shows it transparent.
 */
package app.widget;

import android.content.Context;

import app.player.EpisodeIndexMenu;

/**
 * A page tab of the detail page's episode list ("01-10"): the player menu's index tab, with a
 * selected state (the page of the playing episode) and a focused state.
 */
public class EpisodeIndexView extends EpisodeIndexMenu {

    private boolean selected;
    private boolean focused;

    public EpisodeIndexView(Context context) {
        super(context);
        // Starts transparent to match both flags being false.
        setTransparentBackground();
    }

    public void setSelectedState(boolean selected) {
        this.selected = selected;
        updateBackground();
    }

    public void setFocusedState(boolean focused) {
        this.focused = focused;
        updateBackground();
    }

    private void updateBackground() {
        if (focused) {
            setSelectedBackground();
        } else if (selected) {
            setDefaultBackground();
        } else {
            setTransparentBackground();
        }
    }
}
