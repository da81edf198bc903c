/*
 * Shows an about screen: initViews sets the background and binds a logo and four text views, then
 * showDeviceInfo fills them with the app version, SPID, hardware, OS release, manufacturer, model,
 * GUID and user ID. It also queues a GET request whose response supplies the logo image URL,
 * loaded into the logo view.
 */
package net.braletor.ott.sk.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import app.ui.base.BaseActivity;
import app.net.GetStringRequest;
import app.util.DeviceUtils;
import app.util.ImageLoader;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.constant.DownloadImageTask;
import net.braletor.ott.sk.model.AboutUsBean;
import net.braletor.ott.sk.model.ResultModel;

public class SettingActivity extends BaseActivity {
    public ImageView logoImage;
    public TextView versionInfoText;
    public TextView systemInfoText;
    public TextView guidText;
    public TextView userIdText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        View rootView = findViewById(R.id.main_bg_view);
        // Uses the bundled background when no background URL is configured; otherwise
        // DownloadImageTask loads it onto the root view.
        if (TextUtils.isEmpty(AppConfig.MAIN_BG_URL)) {
            rootView.setBackgroundResource(R.drawable.app_back);
        } else {
            DownloadImageTask task = new DownloadImageTask(rootView);
            task.execute(AppConfig.MAIN_BG_URL);
        }
        logoImage = (ImageView) findViewById(R.id.imageView3);
        versionInfoText = (TextView) findViewById(R.id.version_spid_hardware);
        systemInfoText = (TextView) findViewById(R.id.sdkversion_brand_ip);
        guidText = (TextView) findViewById(R.id.tv_model_guid);
        userIdText = (TextView) findViewById(R.id.tv_model_uid);
        showDeviceInfo();
    }

    public final void showDeviceInfo() {
        String version = DeviceUtils.getVersionName(activity);
        versionInfoText.setText(getResources().getString(R.string.version_number) + version + "  SPID: " +
                AppConfig.SPID + "  硬件: " + Build.HARDWARE);
        systemInfoText.setText("OS: Android " + android.os.Build.VERSION.RELEASE +
                getResources().getString(R.string.brand) + android.os.Build.MANUFACTURER +
                getResources().getString(R.string.model) + android.os.Build.MODEL);
        guidText.setText("GUID: " + AppConfig.GUID);
        // The UID line stays blank when no user ID is set, rather than showing a bare "UID: "
        // label.
        userIdText.setText(TextUtils.isEmpty(AppConfig.USER_ID) ? "" : "UID: " + AppConfig.USER_ID);
        // Only a success listener is passed; the logo keeps its layout image until a successful
        // response arrives.
        GetStringRequest aboutUs = new GetStringRequest("https://content.media-portal.example/cms/v35/app/aboutus", (String response) -> handleAboutUsResponse(response));
        App.VRequestQueue.add(aboutUs);
    }

    private void handleAboutUsResponse(String response) {
        ResultModel result = new ResultModel(response);
        // Only code 0 with a parsed body updates the logo; any other response leaves it as it is.
        if (result.getCode() == 0) {
            AboutUsBean aboutUsBean = JSON.parseObject(result.getData(), AboutUsBean.class);
            if (aboutUsBean != null) {
                ImageLoader.loadImage(this, aboutUsBean.getUrl(), logoImage);
            }
        }
    }
}
