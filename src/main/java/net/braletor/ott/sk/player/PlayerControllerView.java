/*
 * Builds a player control overlay by inflating layout_controller_view into this FrameLayout. It
 * caches the seek bar, the current and total time labels, the title, the icon and the live hint as
 * public fields that callers update directly. The only constructor takes an AttributeSet, as XML
 * inflation supplies.
 */
package net.braletor.ott.sk.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import net.braletor.ott.sk.R;

public class PlayerControllerView extends FrameLayout {

    public SeekBar seekBar;
    public ImageView icon;
    public TextView currentTime, totalTime, title;
    public ImageView liveHint;

    public PlayerControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    /**
     * Passing this as the root attaches the inflated children here, and the lookups must come
     * after inflation or they find nothing. Because the method is final, the constructor's call
     * cannot reach a subclass override.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_controller_view, this);

        seekBar = (SeekBar) findViewById(R.id.player_controller_seekbar);
        currentTime = (TextView) findViewById(R.id.player_controller_current);
        totalTime = (TextView) findViewById(R.id.player_controller_total);
        icon = (ImageView) findViewById(R.id.player_controller_icon);
        title = (TextView) findViewById(R.id.player_title);
        liveHint = (ImageView) findViewById(R.id.player_live_hint);
    }
}
