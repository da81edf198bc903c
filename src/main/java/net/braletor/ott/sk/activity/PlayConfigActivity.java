/*
 * Creates both fragments once in onCreate and swaps them into fl_play_config through showFragment
 * as the tabs gain focus; the player fragment is shown first and its tab takes focus. The same two
 * instances are reused for the whole screen. replace removes the current one, so its view is
 * rebuilt each time it comes back.
 */
package net.braletor.ott.sk.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import app.ui.base.BaseFragmentActivity;
import app.ui.fragment.MediaFormatFragment;
import app.ui.fragment.PlayerConfigFragment;

import net.braletor.ott.sk.R;

/**
 * Player settings (播放配置), opened from the user centre: two tabs, the player (ExoPlayer or
 * MediaPlayer) and the video format. The tab that takes focus shows its fragment below; the
 * fragments store the choice in the preferences that the players read.
 */
public class PlayConfigActivity extends BaseFragmentActivity implements View.OnFocusChangeListener {

    public Button playerTab;
    public Button mediaTab;

    public PlayerConfigFragment playerConfigFragment;
    public MediaFormatFragment mediaFormatFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_config);
        playerTab = (Button) findViewById(R.id.bt_set_player);
        mediaTab = (Button) findViewById(R.id.bt_set_media);
        playerConfigFragment = new PlayerConfigFragment();
        mediaFormatFragment = new MediaFormatFragment();
        playerTab.setOnFocusChangeListener(this);
        mediaTab.setOnFocusChangeListener(this);
        // Showing it directly keeps the first page filled even if the focus request below triggers
        // no focus change.
        showFragment(playerConfigFragment);
        playerTab.requestFocus();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Moving down into a fragment keeps the fragment of the tab that had focus last. Focus that
        // falls back to a tab while the screen closes changes nothing.
        if (hasFocus && !isFinishing()) {
            // Any tab other than mediaTab maps to the player fragment.
            showFragment(v == mediaTab ? mediaFormatFragment : playerConfigFragment);
        }
    }

    public final void showFragment(Fragment fragment) {
        // Skips the transaction when that fragment is already in the container, so focusing the
        // same tab again does not rebuild its view.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_play_config) != fragment) {
            // commit() is asynchronous: the fragment appears once the main thread runs the pending
            // transaction.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_play_config, fragment).commit();
        }
    }
}
