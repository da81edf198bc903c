/*
 * Lets the user choose between two player options, shown as two buttons with a circle image each
 * to mark the active one. The choice is stored as the boolean preference "PLAYER_EXO" in
 * App.spUtils. When the view is created, the stored value decides which circle is drawn as
 * selected, and if the key is absent it counts as true. Each click rewrites the preference and
 * redraws both circles, and SubjectActivity reads the same key to pick a player activity.
 */
package net.braletor.ott.sk.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.app.App;
import net.braletor.ott.sk.tools.UtilsTools;

public class PlayFragment extends Fragment implements View.OnClickListener {

    private Button play_bt_one;
    private Button play_bt_two;
    private ImageView play_circle_one;
    private ImageView play_circle_two;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.config_item1, container, false);
        play_bt_one = (Button) view.findViewById(R.id.play_bt_one);
        play_bt_two = (Button) view.findViewById(R.id.play_bt_two);
        play_circle_one = (ImageView) view.findViewById(R.id.bt_play_circle_one);
        play_circle_two = (ImageView) view.findViewById(R.id.bt_play_circle_two);
        // Both calls need the four views found above. Listeners are attached before the stored
        // choice is drawn.
        initEvent();
        initDefault();
        return view;
    }

    private void initDefault() {
        // A missing key counts as true, so the first button is shown as selected until the user
        // picks the second.
        if (App.spUtils.getBoolean("PLAYER_EXO", true)) {
            BtOneSelected();
        } else {
            BtTwoSelected();
        }
    }

    private void initEvent() {
        // Pressing D-pad up from the first button moves focus to the view with id bt_set_player.
        play_bt_one.setNextFocusUpId(R.id.bt_set_player);
        play_bt_one.setOnClickListener(this);
        play_bt_two.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons have this listener. The preference is written before the circles
        // are redrawn, so the screen matches what was stored.
        switch (v.getId()) {
            case R.id.play_bt_one:
                UtilsTools.MsgBox(getActivity(), "设置成功");
                App.spUtils.putBoolean("PLAYER_EXO", true);
                BtOneSelected();
                break;
            case R.id.play_bt_two:
                UtilsTools.MsgBox(getActivity(), "设置成功");
                App.spUtils.putBoolean("PLAYER_EXO", false);
                BtTwoSelected();
                break;
        }
    }

    /**
     * Sets both images every time, so exactly one circle looks selected whatever the earlier state
     * was.
     */
    private void BtTwoSelected() {
        play_circle_one.setImageResource(R.drawable.circle_unselected);
        play_circle_two.setImageResource(R.drawable.circle_selected);
    }

    private void BtOneSelected() {
        play_circle_one.setImageResource(R.drawable.circle_selected);
        play_circle_two.setImageResource(R.drawable.circle_unselected);
    }
}
