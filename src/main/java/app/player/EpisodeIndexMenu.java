/*
 * Episode-number tile for the player menu: the constructor inflates its layout into this frame and
 * caches the inner frame and label, so the setters below work on those cached views. The three
 * background methods switch the inner frame among transparent, selected and default looks, and the
 * label text is set separately.
 */
package app.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.braletor.ott.sk.R;

public class EpisodeIndexMenu extends FrameLayout {

    public Context context;
    public FrameLayout indexFrame;
    public TextView indexText;

    public EpisodeIndexMenu(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public final void initView() {
        // Attaching to this view makes the inflated layout its child, which is why findViewById on
        // this view can then locate the inner frame and label.
        LayoutInflater.from(context).inflate(R.layout.layout_player_menu_episode_index, this, true);
        indexFrame = (FrameLayout) findViewById(R.id.player_menu_episode_index_frame);
        indexText = (TextView) findViewById(R.id.player_menu_episode_index_tv);
    }

    public void setTransparentBackground() {
        indexFrame.setBackground(context.getResources().getDrawable(R.color.transparent));
    }


    public void setSelectedBackground() {
        indexFrame.setBackground(context.getResources().getDrawable(R.drawable.player_menu_cat_selected));
    }

    public void setDefaultBackground() {
        indexFrame.setBackground(context.getResources().getDrawable(R.drawable.player_menu_episode_index));
    }

    public void setEpisodeIndexText(String text) {
        indexText.setText(text);
    }

}
