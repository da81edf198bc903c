/*
 * A settings page that stores one boolean preference, FORMAT_265, and mirrors it with two
 * radio-style circle images. onCreateView finds the views, paints the circles from the stored
 * value and wires up the click handler. Each button click writes the value, shows a confirmation
 * message and repaints the circles, so the images and the preference stay in step.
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

public class MediaFragment extends Fragment implements View.OnClickListener{

    private Button media_bt_one;
    private Button media_bt_two;
    private ImageView media_circle_one;
    private ImageView media_circle_two;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.config_item2, container, false);
        media_bt_one = (Button) view.findViewById(R.id.media_bt_one);
        media_bt_two = (Button) view.findViewById(R.id.media_bt_two);
        media_circle_one = (ImageView) view.findViewById(R.id.bt_media_circle_one);
        media_circle_two = (ImageView) view.findViewById(R.id.bt_media_circle_two);
        // Must run after the views are found, since it sets the circle images directly.
        initDefault();
        initEvent();
        return view;
    }

    private void initDefault() {
        // A missing key defaults to true, so the first button shows as selected until the second
        // one is chosen.
        boolean exoFormat = App.spUtils.getBoolean("FORMAT_265", true);
        if (exoFormat) {
            BtOneSelected();
        } else {
            BtTwoSelected();
        }
    }

    private void initEvent() {
        // Pressing up from the first button moves focus to the view with id bt_set_media.
        media_bt_one.setNextFocusUpId(R.id.bt_set_media);
        media_bt_one.setOnClickListener(this);
        media_bt_two.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Button one stores true and button two stores false; each write happens before the
        // repaint. Clicks from any other id are ignored.
        switch (v.getId()){
            case R.id.media_bt_one:
                UtilsTools.MsgBox(getActivity(), "设置成功");
                App.spUtils.putBoolean("FORMAT_265", true);
                BtOneSelected();
                break;
            case R.id.media_bt_two:
                UtilsTools.MsgBox(getActivity(), "设置成功");
                App.spUtils.putBoolean("FORMAT_265", false);
                BtTwoSelected();
                break;
        }
    }

    private void BtTwoSelected(){
        media_circle_one.setImageResource(R.drawable.circle_unselected);
        media_circle_two.setImageResource(R.drawable.circle_selected);
    }

    private void BtOneSelected(){
        media_circle_one.setImageResource(R.drawable.circle_selected);
        media_circle_two.setImageResource(R.drawable.circle_unselected);
    }
}
