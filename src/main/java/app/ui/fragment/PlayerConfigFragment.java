/*
 * A settings page that chooses between two player options, exo and media, stored as the boolean
 * PLAYER_EXO in App.spUtils. onCreateView binds the two option frames and their indicator images,
 * wires the clicks, and then paints the indicators from the stored flag. A click writes PLAYER_EXO
 * and sp_key_isAlter and repaints, so one indicator is selected at a time.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;

public class PlayerConfigFragment extends Fragment implements View.OnClickListener {

    public FrameLayout toExo;
    public FrameLayout toMedia;

    public ImageView exoImg;
    public ImageView mediaImg;

    public final void initExoHandle() {
        // A missing PLAYER_EXO reads false, so the media option shows as selected until exo is
        // chosen.
        if (App.spUtils.getBooleanOrDefault("PLAYER_EXO", false)) {
            updateOptionImages(true);
        } else {
            updateOptionImages(false);
        }
    }

    public final void setListeners() {
        // Pressing up from the exo option moves focus to R.id.bt_set_player. The media frame sets
        // no such link.
        toExo.setNextFocusUpId(R.id.bt_set_player);
        toExo.setOnClickListener(this);
        toMedia.setOnClickListener(this);
    }

    /**
     * 按是否使用exo显示选中状态
     */
    public final void updateOptionImages(boolean isPlayerExo) {
        if (isPlayerExo) {
            exoImg.setImageResource(R.drawable.circle_selected);
            mediaImg.setImageResource(R.drawable.circle_unselected);
        } else {
            exoImg.setImageResource(R.drawable.circle_unselected);
            mediaImg.setImageResource(R.drawable.circle_selected);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id fall through without writing anything.
        switch (v.getId()) {
            case R.id.player_config_exo:
                //修改过
                App.spUtils.putBoolean("sp_key_isAlter", true);
                //使用exo
                App.spUtils.putBoolean("PLAYER_EXO", true);

                updateOptionImages(true);
                break;
            case R.id.player_config_media:
                App.spUtils.putBoolean("sp_key_isAlter", true);
                App.spUtils.putBoolean("PLAYER_EXO", false);

                updateOptionImages(false);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.player_config, container, false);
        toExo = rootView.findViewById(R.id.player_config_exo);
        toMedia = rootView.findViewById(R.id.player_config_media);
        exoImg = rootView.findViewById(R.id.player_config_exo_img);
        mediaImg = rootView.findViewById(R.id.player_config_media_img);

        // setListeners and initExoHandle only touch views bound just above, so both must come
        // after the findViewById calls.
        setListeners();

        initExoHandle();

        return rootView;

    }
}
