/*
 * Runs the app's start-up sequence on a loading screen, then hands off to a splash, a target
 * screen or the main screen. onCreate snaps the screen width and queries a gray status. Its reply
 * leads to a config request, which may show an in-place update dialog before intent parsing
 * continues. Parsing either schedules a jump to a screen named by the launch URI or extras, or
 * goes the splash route, where a start-up request may trigger a background file download before
 * the splash opens. Any request error sends the user straight to MainActivity, and pending delayed
 * posts share one Handler that onDestroy clears.
 */
package net.braletor.ott.sk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.braletor.terminalsdk.TerminalsSdk;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.callback.OnProgressListener;
import app.net.GetStringRequest;
import app.net.PostStringRequest;
import app.util.DeviceUtils;
import app.util.DialogUtils;
import app.util.NetSpeedMonitor;
import app.util.NetworkUtils;
import app.util.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.constant.UpdateFactory;
import net.braletor.ott.sk.model.GrayModel;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.model.StartModeInfo;
import net.braletor.ott.sk.model.VersionModel;
import net.braletor.ott.sk.services.DownloadService;
import net.braletor.ott.sk.view.RadiusProgress;

/**
 * Also acts as the progress listener for an update download, so UpdateFactory reports progress and
 * completion back here.
 */
public class LoadingActivity extends Activity implements OnProgressListener {

    private static final String TAG = "LoadingActivity";

    private static final String PARAM_START_MODE = "startMode";
    private static final String PARAM_ACTION = "action";
    private static final String PARAM_CONTENT_ID = "contentId";
    private static final String PARAM_COLUMN_ID = "columnId";

    private static final String ACTION_DETAIL = "Detail";
    private static final String ACTION_LIVE = "Live";
    private static final String ACTION_VIP = "VIP";
    private static final String ACTION_HTOPIC = "HTopic";
    private static final String ACTION_VTOPIC = "VTopic";
    private static final String ACTION_CATEGORY = "Category";

    private static final String START_MODE_SKIP_MAIN = "SKIP_MAIN";
    private static final long SPLASH_SHOW_MILLIS = 1000L;
    private static final String GRAY_API_PATH = "https://serv.example/cms/v35/content/queryGray";
    private static final String START_UP_API_PATH = "https://serv.example/cms/v35/app/startUp";
    private static final String APP_CONFIG_API_PATH = "https://serv.example/appconfig-server/app/config";
    private static final int REQUEST_CODE_UNKNOWN_APP_SOURCES = 100;

    /**
     * One Handler carries both the delayed splash launch and the delayed action jump, so a single
     * removeCallbacksAndMessages call cancels either.
     */
    public final Handler handler = new Handler();
    /**
     * A single listener instance is shared by the gray, start-up and config requests, so any of
     * them failing ends the start-up the same way.
     */
    public final Response.ErrorListener errorListener = this::onVolleyError;

    public NetSpeedMonitor downloader;
    public View updateDialogView;
    public RadiusProgress progressBar;
    public TextView rateText;
    public String updateTitle;
    public Button okButton;
    public Button cancelButton;
    public FrameLayout rootLayout;
    public UpdateFactory updateFactory;
    public VersionModel updateInfo;

    public String startMode;
    public String action;
    public String contentId;
    public String columnId;
    public Intent splashIntent;
    /**
     * Set in prepareSplash and read by launchSplashDelayed to keep the loading screen up for at
     * least SPLASH_SHOW_MILLIS in total.
     */
    public long startTime;
    /**
     * Starts at 0, so the first back press during an update always counts as more than 2000 ms ago
     * and only shows the toast.
     */
    public long lastBackPressTime;

    private void handleGrayResponse(String response) {
        Log.d(TAG, "check gray response: " + response);
        ResultModel resultModel = new ResultModel(response);
        // On a nonzero code or empty data gray mode stays off and the start goes on.
        if (resultModel.getCode() != 0 || TextUtils.isEmpty(resultModel.getData())) {
            requestConfigIfOnline();
            return;
        }

        // Only a grayStatus of exactly 1 turns gray mode on; any other value stores false, and the
        // image URL is stored either way.
        GrayModel grayModel = new GrayModel(resultModel.getData());
        AppConfig.isGray = grayModel.getGrayStatus() == 1;
        AppConfig.MAIN_BG_URL = grayModel.getImgUrl();
        // Both branches end here, so the config request always follows the gray reply whatever its
        // content.
        requestConfigIfOnline();
    }

    private void handleStartUpResponse(String response) {
        Log.d(TAG, "Response:" + response);
        ResultModel resultModel = new ResultModel(response);
        // On a nonzero code or empty data the splash is launched with no new file.
        if (resultModel.getCode() == 0) {
            // fastjson returns null for empty text, which is why empty data also reaches the null
            // branch below.
            StartModeInfo mode = JSON.parseObject(resultModel.getData(), StartModeInfo.class);
            if (mode == null) {
                launchSplashDelayed();
                return;
            }
            // Operations other than 0 or 1 leave AppConfig.FLAG as it was.
            if (mode.getOperation() == 0) {
                AppConfig.FLAG = false;
            } else if (mode.getOperation() == 1) {
                AppConfig.FLAG = true;
            }
            String imgUrl = mode.getFileUrl();
            if (!TextUtils.isEmpty(imgUrl)) {
                // The cached name is the server file name plus a fixed suffix and an extension, so
                // a file already fetched under the same name is not downloaded again.
                String imgName = mode.getFileName() + "skv3";
                String splashFilePath = getCacheDir().getPath() + "/splash";
                int image;
                if (mode.getFileType() == 2) {
                    //视频
                    imgName += ".mp4";
                    image = 2000;
                } else {
                    //图片
                    imgName += ".jpg";
                    image = 1000;
                }
                // The download runs as a service and is not awaited, so the splash may open before
                // the new file is saved.
                downloadSplash(imgUrl, imgName, splashFilePath, image);

                // The type extra is set even if the file already exists, so SplashActivity learns
                // the type of the current file: 2000 for video (fileType 2), 1000 for anything
                // else.
                splashIntent.putExtra("type", image);
            }
            if(mode.getCheckState() == 1) {
                String spid = "skgarden" + AppConfig.SPID;
                spid = DeviceUtils.md5(spid);
                // Throwable is caught so an SDK failure cannot stop the splash from launching
                // below.
                try {
                    Log.i(TAG, "init terminals sdk.");
                    TerminalsSdk.getInstance().init(this, spid);
                } catch (Throwable e) {
                    Log.e(TAG, "Exception: " + e);
                }
            }
            launchSplashDelayed();
        } else {
            launchSplashDelayed();
        }
    }

    private void handleAppConfigResponse(String response) {
        Log.d(TAG, "response:" + response);
        ResultModel resultModel = new ResultModel(response);
        // A nonzero code only shows the server message and goes no further, and empty data returns
        // silently, so in both cases neither the dialog nor parsing is started.
        if (resultModel.getCode() == 0) {
            if (TextUtils.isEmpty(resultModel.getData())) {
                return;
            }
            updateInfo = new VersionModel(resultModel.getData());
            AppConfig.SK_UPDATE_URL = updateInfo.getUrl();
            AppConfig.SK_UPDATE_TYPE = updateInfo.getUpdateType();
            AppConfig.SK_UPDATE_DESC = updateInfo.getDescription();
            AppConfig.SK_UPDATE_VERSION = updateInfo.getVersion();
            // Type 1 lets the user skip, type 2 hides the skip button, and 3 or any other value
            // goes straight on to intent parsing.
            switch (updateInfo.getUpdateType()) {
                case 1:
                    //非强制升级
                    showUpdateDialog(false);
                    break;
                case 2:
                    //强制升级
                    showUpdateDialog(true);
                    break;
                case 3:
                default:
                    //无升级
                    startParsing();
                    break;
            }
        } else {
            ToastUtils.showToast(resultModel.getMsg());
        }
    }

    private void onVolleyError(VolleyError volleyError) {
        String msg = volleyError.toString();
        // The error kind is read from the text of toString, so a class name that matches none of
        // the checks just skips the toast.
        if (msg.contains("NetworkError") || msg.contains("NoConnectionError")) {
            ToastUtils.showToast(getString(R.string.net_error));
        }
        if (msg.contains("TimeoutError")) {
            ToastUtils.showToast(getString(R.string.timeout_error));
        }
        // Every error leads here, skipping the splash, the update check and any action jump.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void finishAndJump() {
        // Runs from a delayed post, so jumpByAction starts its target before this activity
        // finishes.
        jumpByAction();
        finish();
    }

    private void setDownloadPath(String path) {
        // Receives values from the NetSpeedMonitor listener; onProgressChanged puts the stored
        // text before the percentage.
        updateTitle = path;
    }

    private void onUpdateClick(View v) {
        // From API 26 each app needs its own install-unknown-apps permission, so without it the
        // settings screen opens first; older versions download at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (b) {
                startUpdateDownload();
            } else {
                openUnknownSourceSettings();
            }
        } else {
            startUpdateDownload();
        }
    }

    private void onSkipUpdateClick(View v) {
        // Records the skip in AppConfig before start-up continues; the dialog is only hidden, not
        // removed from rootLayout.
        AppConfig.isUpdate = true;
        startParsing();
        updateDialogView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        rootLayout = findViewById(R.id.loading_root);

        // Width snapping must come before the requests so that later screens read the snapped
        // AppConfig.WIDTH_PIXELS.
        initScreenWidth();
        requestGrayStatus();
    }

    @Override
    public void onDestroy() {
        // Stops a pending launchSplash or finishAndJump from starting a screen after this activity
        // is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With no update running, one press finishes. During an update the first press only warns,
        // and a second within 2000 ms cancels the download, hides the dialog and finishes.
        if (updateFactory != null) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(this, R.string.press_again_to_exit, Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
                return;
            }
            updateFactory.onCancel();
            updateDialogView.setVisibility(View.INVISIBLE);
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the settings screen retries the download; otherwise the
        // dialog stays with its update button so the user can try again.
        if ((resultCode == RESULT_OK) && (requestCode == REQUEST_CODE_UNKNOWN_APP_SOURCES)) {
            startUpdateDownload();
        }
    }

    @Override
    public void onFinish() {
        // downloader was created in showUpdateDialog, which every path to startUpdateDownload
        // passes through first, so it is not null here.
        downloader.stop();
        rateText.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        finish();
    }

    @Override
    public void onProgressChanged(int progress) {
        progressBar.setProgress(progress);
        // Devices whose model string contains that text get the plain prefix and percentage
        // without the monitor text.
        if (Build.MODEL.contains("konka")) {
            rateText.setText(new StringBuilder().append(getString(R.string.update_prefix)).append(progress).append("%").toString());
        } else if (updateTitle != null) {
            rateText.setText(new StringBuilder().append(updateTitle).append(getString(R.string.update_prefix)).append(progress).append("%").toString());
        } else {
            rateText.setText(new StringBuilder().append(getString(R.string.update_prefix)).append(progress).append("%").toString());
        }
    }

    public final void initScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        AppConfig.WIDTH_PIXELS = metrics.widthPixels;
        Log.i(TAG, "设备分辨率：" + metrics.widthPixels + "x" + metrics.heightPixels);
        // Snap the screen width to one of the supported layout widths
        int widthPixels = metrics.widthPixels;
        if (widthPixels == 720) {
            AppConfig.WIDTH_PIXELS = 720;
        } else if (widthPixels == 960) {
            AppConfig.WIDTH_PIXELS = 960;
        } else if (widthPixels >= 800 && widthPixels <= 854) {
            AppConfig.WIDTH_PIXELS = 854;
        } else if (widthPixels >= 1152 && widthPixels <= 1408) {
            AppConfig.WIDTH_PIXELS = 1280;
        } else if (widthPixels == 2560) {
            AppConfig.WIDTH_PIXELS = 2560;
        } else if (widthPixels >= 3584 && widthPixels <= 7808) {
            AppConfig.WIDTH_PIXELS = 3840;
        } else {
            AppConfig.WIDTH_PIXELS = 1920;
        }
    }

    public final void requestGrayStatus() {
        // The first request in the chain; its reply handler calls requestConfigIfOnline on every
        // path.
        GetStringRequest request = new GetStringRequest(GRAY_API_PATH
                , this::handleGrayResponse, errorListener);
        App.VRequestQueue.add(request);
    }

    public final void requestStartUp() {
        GetStringRequest grayRequest = new GetStringRequest(START_UP_API_PATH
                , this::handleStartUpResponse, errorListener);
        App.VRequestQueue.add(grayRequest);
    }

    public final void requestAppConfig() {
        // Version and channel go with the request, so the update decision is made on the server
        // side for this build and market.
        Map<String, String> params = new HashMap<>();
        params.put("platform", "android");
        params.put("version", DeviceUtils.getVersionName(this));
        params.put("channel", DeviceUtils.getMarketId(this));
        PostStringRequest request = new PostStringRequest(APP_CONFIG_API_PATH
                , params, this::handleAppConfigResponse, errorListener);
        App.VRequestQueue.add(request);
    }

    public final void prepareSplash() {
        // The intent must exist before the request, because handleStartUpResponse adds the type
        // extra to it.
        splashIntent = new Intent(this, SplashActivity.class);
        // Taken before the request so network time counts toward the minimum splash delay.
        startTime = System.currentTimeMillis();
        requestStartUp();
    }

    public final void downloadSplash(String url, String name, String path, int fileType) {
        File file = new File(path + "/" + name);
        // If the file is already cached, no service is started.
        if (!file.exists()) {
            //启动下载服务
            Intent intent = new Intent(this, DownloadService.class);
            intent.putExtra("fileUrl", url);
            intent.putExtra("fileName", name);
            intent.putExtra("fileType", fileType);
            startService(intent);
        }
    }

    /**
     * 启动闪屏页
     */
    private void launchSplash() {
        startActivity(splashIntent);
        finish();
    }

    public void launchSplashDelayed() {
        // Example: a reply after 300 ms gives a 700 ms delay; a reply after 1200 ms gives a
        // negative value, clamped to 0 so the splash posts at once.
        long delayTime = SPLASH_SHOW_MILLIS - (System.currentTimeMillis() - startTime);
        if (delayTime <= 0) {
            delayTime = 0;
        }
        handler.postDelayed(this::launchSplash, delayTime);
    }

    public final void showNetworkError() {
        // Confirming the dialog finishes the activity, so start-up does not go on while offline.
        DialogUtils.createConfirmDialog(this, getString(R.string.net_error), this::finish)
                .show();
    }

    public final void showUpdateDialog(boolean isForceUpdate) {
        // Inflated with no parent and then added to rootLayout, so the dialog is drawn over the
        // loading screen rather than in a separate window.
        updateDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
        progressBar = updateDialogView.findViewById(R.id.progress);
        rateText = updateDialogView.findViewById(R.id.rate);
        TextView titleText = updateDialogView.findViewById(R.id.update_dialog_title);
        TextView msgText = updateDialogView.findViewById(R.id.update_dialog_msg);
        okButton = updateDialogView.findViewById(R.id.update_dialog_ok);
        cancelButton = updateDialogView.findViewById(R.id.update_dialog_cancel);

        rootLayout.addView(updateDialogView);
        updateDialogView.setVisibility(View.VISIBLE);
        // Progress and rate stay hidden until startUpdateDownload shows them.
        progressBar.setVisibility(View.INVISIBLE);
        rateText.setVisibility(View.INVISIBLE);
        // Focus goes to the update button so a remote control selects it by default.
        okButton.requestFocus();

        titleText.setText(getString(R.string.new_version_found) + " V" + updateInfo.getVersion());
        msgText.setText(updateInfo.getDescription());
        downloader = new NetSpeedMonitor(getApplicationContext());
        downloader.start();
        downloader.setListener(this::setDownloadPath);

        okButton.setOnClickListener(this::onUpdateClick);
        if (isForceUpdate) {
            // On a forced update the only ways out are updating or the back key.
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setOnClickListener(this::onSkipUpdateClick);
        }
    }

    public final void startUpdateDownload() {
        // Each call builds a new UpdateFactory, and onBackPressed uses this field to know a
        // download is running.
        updateFactory = new UpdateFactory(this, AppConfig.AppName, updateInfo.getUrl());
        progressBar.setVisibility(View.VISIBLE);
        rateText.setVisibility(View.VISIBLE);
        updateFactory.setOnProgressChange(this);
        updateFactory.startUpdate();
        // Both buttons are hidden while downloading, so the user cannot start a second download or
        // skip mid-way.
        okButton.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
    }

    public final void requestConfigIfOnline() {
        if (NetworkUtils.isOnline(this)) {
            requestAppConfig();
        } else {
            showNetworkError();
        }
    }

    public final void parseIntentParams() {
        // Launch URI query parameters take precedence; the extras, read under capitalized keys,
        // are used only when there is no URI.
        Uri uri = getIntent().getData();
        if (uri != null) {
            startMode = uri.getQueryParameter(PARAM_START_MODE);
            action = uri.getQueryParameter(PARAM_ACTION);
            contentId = uri.getQueryParameter(PARAM_CONTENT_ID);
            columnId = uri.getQueryParameter(PARAM_COLUMN_ID);
        } else {
            startMode = getIntent().getStringExtra("StartMode");
            if (startMode == null) {
                // The splash route is taken only when there is neither a URI nor a StartMode
                // extra.
                prepareSplash();
                return;
            } else {
                action = getIntent().getStringExtra("Action");
                contentId = getIntent().getStringExtra("ContentId");
                columnId = getIntent().getStringExtra("ColumnId");
            }
        }
        // A URI launch always reaches here even without startMode; a value other than SKIP_MAIN
        // schedules nothing in this method.
        checkSkipMain();
    }

    public final void checkSkipMain() {
        if (START_MODE_SKIP_MAIN.equals(startMode)) {
            // The jump waits 1000 ms on the shared Handler, so onDestroy can still cancel it.
            handler.postDelayed(this::finishAndJump, 1000);
        }
    }

    public final void jumpByAction() {
        jumpByAction(this, action, contentId, columnId);
    }

    /**
     * Opens the screen of an action; AppManager uses it for the notice and exit dialogs too.
     */
    public static void jumpByAction(Context context, String action, String contentId, String columnId) {
        Log.i(TAG, "action=" + action + ", contentId=" + contentId + ", columnId=" + columnId);
        // A null or empty action does nothing, and the switch below also ignores unknown actions.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // Matching is exact and case-sensitive. Category passes columnId, VIP passes only a fixed
        // extra, and every other action passes contentId under the same key names the URI uses.
        switch (action) {
            case ACTION_DETAIL:
                context.startActivity(new Intent(context, MovieDetailsActivity.class)
                        .putExtra(PARAM_CONTENT_ID, contentId));
                break;
            case ACTION_LIVE:
                context.startActivity(new Intent(context, LiveDetailActivity.class)
                        .putExtra(PARAM_CONTENT_ID, contentId));
                break;
            case ACTION_VIP:
                context.startActivity(new Intent(context, CommonVipActivity.class)
                        .putExtra("jump", "VIP"));
                break;
            case ACTION_HTOPIC:
                context.startActivity(new Intent(context, HorizontalTopicActivity.class)
                        .putExtra(PARAM_CONTENT_ID, contentId));
                break;
            case ACTION_VTOPIC:
                context.startActivity(new Intent(context, VerticalTopicActivity.class)
                        .putExtra(PARAM_CONTENT_ID, contentId));
                break;
            case ACTION_CATEGORY:
                context.startActivity(new Intent(context, CategoryActivity.class)
                        .putExtra(PARAM_COLUMN_ID, columnId));
                break;
            default:
                break;
        }
    }

    public final void openUnknownSourceSettings() {
        // If the settings screen cannot be opened, the download is started directly instead of
        // leaving the dialog stuck.
        try {
            Uri packageUri = Uri.parse("package:" + getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
            startActivityForResult(intent, REQUEST_CODE_UNKNOWN_APP_SOURCES);
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e);
            startUpdateDownload();
        }
    }

    public final void startParsing() {
        // Called after the config step, whether there was no update or it was skipped, so intent
        // handling always waits for the update decision.
        parseIntentParams();
    }
}
