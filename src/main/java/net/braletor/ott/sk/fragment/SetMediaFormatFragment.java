/*
 * Shows the FORMAT_265 preference as a radio-style pair of options and stores the user's choice
 * through App.spUtils. onCreateView inflates the layout and finds both option frames and their
 * indicator images. initDefault then paints the indicators from the stored value, before initEvent
 * wires focus and clicks. A click writes the chosen value plus an sp_key_isAlter marker, then
 * repaints through setSelect265, which always leaves exactly one image showing circle_selected.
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

public class SetMediaFormatFragment extends Fragment implements View.OnClickListener {
    private FrameLayout media_config_265;
    private FrameLayout media_config_264;
    private ImageView img_format265;
    private ImageView img_format264;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.media_format_config, container,false);
        media_config_265 = (FrameLayout) rootView.findViewById(R.id.media_config_265);
        media_config_264 = (FrameLayout) rootView.findViewById(R.id.media_config_264);
        img_format265 = (ImageView) rootView.findViewById(R.id.media_config_265_img);
        img_format264 = (ImageView) rootView.findViewById(R.id.media_config_264_img);
        initDefault();
        initEvent();
        return rootView;
    }

    private void initDefault(){
       // A missing key reads as true, so the 265 option shows as selected until the user picks
       // 264.
       boolean is265 = App.spUtils.getBoolean("FORMAT_265", true);
        if(is265){
            setSelect265(true);
        }else{
            setSelect265(false);
        }
    }

    private void initEvent(){
        // Pressing up from the 265 frame sends focus to the view with id bt_set_media.
        media_config_265.setNextFocusUpId(R.id.bt_set_media);
        media_config_265.setOnClickListener(this);
        media_config_264.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.media_config_265:
                // sp_key_isAlter is set true on every click, even when FORMAT_265 keeps its old
                // value; nothing in this class clears it.
                App.spUtils.putBoolean("sp_key_isAlter", true);
                App.spUtils.putBoolean("FORMAT_265", true);
                setSelect265(true);
                break;
            case R.id.media_config_264:
                App.spUtils.putBoolean("sp_key_isAlter",true);
                App.spUtils.putBoolean("FORMAT_265", false);
                setSelect265(false);
                break;
                default:
                    break;
        }
    }

    /**
     * Both images are set on each call, so the previous selection never lingers.
     */
    private void setSelect265(boolean is265){
        if(is265){
            img_format265.setImageResource(R.drawable.circle_selected);
            img_format264.setImageResource(R.drawable.circle_unselected);
        }else{
            img_format265.setImageResource(R.drawable.circle_unselected);
            img_format264.setImageResource(R.drawable.circle_selected);
        }
    }
}
