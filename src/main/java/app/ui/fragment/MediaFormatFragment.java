/*
 * Lets the user choose one of three playback formats: 265 at 4K, 264 at 4K or 264 at 1080. The
 * choice is stored as two booleans, FORMAT_265 and VIDEO_4K, in App.spUtils. onCreateView binds
 * the three option frames and their indicator images, paints the indicators from the stored flags
 * and then wires the clicks. Each click writes both flags plus sp_key_isAlter and repaints, so
 * exactly one indicator is shown as selected.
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

/**
 * 功 能：视频格式设置
 */
public class MediaFormatFragment extends Fragment implements View.OnClickListener {

    public FrameLayout option265;
    public FrameLayout option264_4K;
    public FrameLayout option264_1080;

    public ImageView option265i;
    public ImageView option264i_4K;
    public ImageView option264i_1080;

    /**
     * 设置是否是为265格式
     */
    public final void initMediaHandle() {
        // Called from onCreateView after the fields are assigned. If it ran earlier,
        // updateOptionImages would dereference null ImageViews.
        updateOptionImages(App.spUtils.getBoolean("FORMAT_265"), App.spUtils.getBoolean("VIDEO_4K"));
    }

    public final void setListeners() {
        // 只能向上
        option265.setNextFocusUpId(R.id.bt_set_media);

        // All three frames share this fragment as their click handler, and onClick tells them
        // apart by view id.
        option265.setOnClickListener(this);
        option264_4K.setOnClickListener(this);
        option264_1080.setOnClickListener(this);
    }

    /**
     * 按是否265、是否4k显示选中状态
     */
    public final void updateOptionImages(boolean isH265Open, boolean is4kOpen) {
        // Mapping: (true, true) selects 265, and (false, true) selects 264 at 4K. Any call with
        // is4kOpen false selects 1080, so a stored FORMAT_265 of true with VIDEO_4K false still
        // shows the 1080 option.
        if (is4kOpen) {
            if (isH265Open) {
                option265i.setImageResource(R.drawable.circle_selected);
                option264i_4K.setImageResource(R.drawable.circle_unselected);
            } else {
                option265i.setImageResource(R.drawable.circle_unselected);
                option264i_4K.setImageResource(R.drawable.circle_selected);
            }
            option264i_1080.setImageResource(R.drawable.circle_unselected);
        } else {
            option265i.setImageResource(R.drawable.circle_unselected);
            option264i_4K.setImageResource(R.drawable.circle_unselected);
            option264i_1080.setImageResource(R.drawable.circle_selected);
        }
    }

    @Override
    public void onClick(View v) {
        // Each case writes exactly the pair it then passes to updateOptionImages, so the stored
        // flags and the indicators stay in step. Clicks from other ids change nothing.
        switch (v.getId()) {
            case R.id.media_config_265_4k:
                //修改标记位
                App.spUtils.putBoolean("sp_key_isAlter", true);
                //265
                App.spUtils.putBoolean("FORMAT_265", true);
                //4k
                App.spUtils.putBoolean("VIDEO_4K", true);

                updateOptionImages(true, true);
                break;
            case R.id.media_config_264_4k:
                //修改标记位
                App.spUtils.putBoolean("sp_key_isAlter", true);
                //264
                App.spUtils.putBoolean("FORMAT_265", false);
                //4k
                App.spUtils.putBoolean("VIDEO_4K", true);

                updateOptionImages(false, true);
                break;
            case R.id.media_config_264_1080:
                //修改标记位
                App.spUtils.putBoolean("sp_key_isAlter", true);
                //264
                App.spUtils.putBoolean("FORMAT_265", false);
                //1080
                App.spUtils.putBoolean("VIDEO_4K", false);

                updateOptionImages(false, false);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout supplies a frame and a matching indicator image for each of the three
        // choices.
        View rootView = inflater.inflate(R.layout.media_format_config, container, false);

        FrameLayout videoTypeHEVC = rootView.findViewById(R.id.media_config_265_4k);
        FrameLayout videoType264_4K = rootView.findViewById(R.id.media_config_264_4k);
        FrameLayout videoType264_1080 = rootView.findViewById(R.id.media_config_264_1080);

        ImageView imgHEVC = rootView.findViewById(R.id.media_config_265_4k_img);
        ImageView img264_4K = rootView.findViewById(R.id.media_config_264_4k_img);
        ImageView img264_1080 = rootView.findViewById(R.id.media_config_264_1080_img);

        // The fields are set from the locals before initMediaHandle and setListeners are called,
        // because both methods read them.
        this.option265 = videoTypeHEVC;
        this.option264_4K = videoType264_4K;
        this.option264_1080 = videoType264_1080;

        this.option265i = imgHEVC;
        this.option264i_4K = img264_4K;
        this.option264i_1080 = img264_1080;

        initMediaHandle();
        setListeners();

        return rootView;
    }
}
