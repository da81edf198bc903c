/*
 * Offers an exo option and a media option as a radio-style pair backed by the PLAYER_EXO flag in
 * App.spUtils. onCreateView inflates the layout and finds both option frames and their indicator
 * images. initEvent then wires focus and clicks, and initDefault paints the indicators from the
 * stored flag. A click stores the new flag plus an sp_key_isAlter marker and repaints through
 * setSelectExo, which always leaves exactly one image showing circle_selected.
 */
package net.braletor.ott.sk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;

public class SetPlayerFragment extends Fragment implements View.OnClickListener {
    private FrameLayout player_config_exo;
    private FrameLayout player_config_media;
    private ImageView img_exo;
    private ImageView img_media;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.player_config, container,false);
        player_config_exo = (FrameLayout) rootView.findViewById(R.id.player_config_exo);
        player_config_media = (FrameLayout) rootView.findViewById(R.id.player_config_media);
        img_exo = (ImageView) rootView.findViewById(R.id.player_config_exo_img);
        img_media = (ImageView) rootView.findViewById(R.id.player_config_media_img);
        // Listeners attach before the default is painted; because setSelectExo only swaps images,
        // this order does not change what is shown.
        initEvent();
        initDefault();
        return rootView;
    }

    private void initDefault(){
        // A missing key reads as false, so by default the media option shows as selected.
        boolean isExo = App.spUtils.getBoolean("PLAYER_EXO",false);
        if(isExo){
            setSelectExo(true);
        }else{
            setSelectExo(false);
        }
    }

    private void initEvent(){
        // Pressing up from the exo frame moves focus to the view with id bt_set_player.
        player_config_exo.setNextFocusUpId(R.id.bt_set_player);
        player_config_exo.setOnClickListener(this);
        player_config_media.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.player_config_exo:
                // sp_key_isAlter is written true on every click, even if PLAYER_EXO keeps its
                // value.
                App.spUtils.putBoolean("sp_key_isAlter", true);
                App.spUtils.putBoolean("PLAYER_EXO", true);
                setSelectExo(true);
                break;
            case R.id.player_config_media:
                App.spUtils.putBoolean("sp_key_isAlter",true);
                App.spUtils.putBoolean("PLAYER_EXO", false);
                setSelectExo(false);
                break;
                default:
                    break;
        }
    }

    private void setSelectExo(boolean isExo){
        if(isExo){
            img_exo.setImageResource(R.drawable.circle_selected);
            img_media.setImageResource(R.drawable.circle_unselected);
        }else{
            img_exo.setImageResource(R.drawable.circle_unselected);
            img_media.setImageResource(R.drawable.circle_selected);
        }
    }
}
