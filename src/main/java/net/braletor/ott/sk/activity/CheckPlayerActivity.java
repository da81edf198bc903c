package net.braletor.ott.sk.activity;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import app.ui.base.BaseActivity;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;

/**
 * The 4K check (4K检测), opened from the user centre and, for a device the server doesn't know,
 * after the agreement: it looks up the device's video decoders, keeps the best of the three
 * formats that the format settings offer (H.265 4K, H.264 4K, H.264 1080) in the same
 * preferences, shows the result and closes on its button.
 */
public class CheckPlayerActivity extends BaseActivity {

    public TextView resultText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_check_player;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        resultText = (TextView) findViewById(R.id.tv_check_result);
        Button okButton = (Button) findViewById(R.id.bt_check_ok);
        okButton.setOnClickListener(v -> finish());
        boolean hevc4k = supports4k("video/hevc");
        boolean avc4k = hevc4k || supports4k("video/avc");
        App.spUtils.saveBoolean("FORMAT_265", hevc4k, true);
        App.spUtils.saveBoolean("VIDEO_4K", avc4k, true);
        App.spUtils.saveBoolean("sp_key_isAlter", true, true);
        resultText.setText(hevc4k ? R.string.check_result_265_4k : avc4k ? R.string.check_result_264_4k : R.string.check_result_264_1080);
        okButton.requestFocus();
    }

    /**
     * True when a decoder of this type plays 3840x2160.
     */
    public static boolean supports4k(String mimeType) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)
                        && info.getCapabilitiesForType(type).getVideoCapabilities().isSizeSupported(3840, 2160)) {
                    return true;
                }
            }
        }
        return false;
    }
}
