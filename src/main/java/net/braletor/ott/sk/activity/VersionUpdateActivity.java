/*
 * Shows the pending app update's version and description from SysConfig and lets the user start or
 * cancel its download through DownloadService. The static SysConfig.SK_UPDATE_STATE is the shared
 * switch: 1 means idle and 2 means downloading. The button click, the progress handler and
 * updateState all read or write it, so the button label matches the download when the screen is
 * reopened. Progress arrives as EventBus events on the main thread and drives the progress ring
 * until 100 closes the screen. NetSpeedTool feeds the speed label.
 */
package net.braletor.ott.sk.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.services.DownloadService;
import net.braletor.ott.sk.utils.NetSpeedTool;
import net.braletor.ott.sk.tools.NetworkUtils;
import net.braletor.ott.sk.tools.ToastUtils;
import net.braletor.ott.sk.view.RadiusProgress;

/**
 * 版本升级
 */
public class VersionUpdateActivity extends BaseActivity {


    private String detail;
    private TextView tvdetail;
    private Button btn_upgrate;
    private NetSpeedTool speedutils;
    /**
     * Set to true once a progress event reports 100; being static, it keeps that value after this
     * activity finishes.
     */
    protected static boolean INSTALL = false;



    private static int TimeTag = 0;

    /**
     * 下载保存路径
     */
    public static final String DOWNLOAD_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/downloads/";


    private TextView tips;
    private RadiusProgress seekBar;
    private Handler mHandler = new Handler();
    private TextView speed;
    private Handler mHandle = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;

            }
    };
    private RelativeLayout rootView;
    private TextView content;
    private String fileName = "";
    private Bundle bundle;
    private String downUrl;

    /**
     * initView must run first, because contentTitle and updateState use the views it looks up. The
     * click handler set in updateState also relies on downUrl having been filled in.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_up);


        initView();// 初始化View
        downUrl();
        contentTitle(); // 更新版本内容
        updateState(); // 更新按钮状态
    }

    /**
     * 初始化控件
     */
    private void initView() {
        rootView = (RelativeLayout) findViewById(R.id.rootView);
        content = (TextView) findViewById(R.id.content);
        rootView.setBackgroundResource(R.drawable.bg_page);
        speedutils = new NetSpeedTool(getApplicationContext());
        seekBar = (RadiusProgress) findViewById(R.id.seekBar);
        tips = (TextView) findViewById(R.id.tips_progress);
        tvdetail = (TextView) findViewById(R.id.detail);
        speed = (TextView) findViewById(R.id.speed);
        btn_upgrate = (Button) findViewById(R.id.btn_upgrate);
    }

    /**
     * Takes the saved file name from the last path segment of SysConfig.SK_UPDATE_URL, so
     * "files/sk.apk" gives "sk.apk". A URL ending in a slash gives an empty name, which is
     * replaced by the package name plus ".apk".
     */
    private void downUrl() {
        downUrl = SysConfig.SK_UPDATE_URL;
        fileName = downUrl.substring(downUrl.lastIndexOf("/") + 1, downUrl.length());
        //从下载地址取文件名
        if (TextUtils.isEmpty(fileName) && !fileName.contains(".apk")) {
            //文件名为空时使用包名
            fileName = getPackageName() + ".apk";
        }
    }

    /**
     * 更新版本状态
     */
    private void updateState() {
        // Types 1 and 2 both offer a download. Any other type only shows the already-latest toast
        // and leaves the button without a listener. The label becomes 取消更新 when a download is
        // already in progress (state 2).
        if (SysConfig.SK_UPDATE_TYPE == 1 || SysConfig.SK_UPDATE_TYPE == 2) {
            btn_upgrate.setText("立即更新");
            if (SysConfig.SK_UPDATE_STATE == 2) {
                btn_upgrate.setText("取消更新");
            } else if (SysConfig.SK_UPDATE_STATE == 1) {
                btn_upgrate.setText("立即更新");
            }

            btn_upgrate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle happens only while the network is connected; otherwise a toast is
                    // shown and the state stays as it was.
                    if (NetworkUtils.isConnected()) {
                        Intent intent = new Intent(VersionUpdateActivity.this, DownloadService.class);
                        // A URL without "apk" neither starts nor stops the service; it only stops
                        // the speed display.
                        if (downUrl.contains("apk")) {
                            intent.putExtra("downUrl", downUrl);// 下载地址
                            // State 1 to 2: shows the progress views, sets updateYes to 0, starts
                            // the service with the URL and begins the speed display.
                            if (SysConfig.SK_UPDATE_STATE == 1) {
                                btn_upgrate.setText("取消更新");
                                seekBar.setVisibility(View.VISIBLE);
                                speed.setVisibility(View.VISIBLE);
                                SysConfig.updateYes = 0;// 更新中
                                startService(intent);
                                SysConfig.SK_UPDATE_STATE = 2;
                                loadNetSpeed();
                            } else if (SysConfig.SK_UPDATE_STATE == 2) {
                                speed.setVisibility(View.INVISIBLE);
                                seekBar.setProgress(0);
                                seekBar.setVisibility(View.INVISIBLE);
                                SysConfig.updateYes = 1;// 不更新
                                btn_upgrate.setText("立即更新");
                                SysConfig.SK_UPDATE_STATE = 1;
                                stopService(intent);
                                speedutils.stopShow();
                            }
                        } else {
                            speedutils.stopShow();
                        }
                    } else {
                        //网络不可用
                        ToastUtils.showShortToast(VersionUpdateActivity.this.getString(R.string.neterror));
                    }
                }
            });
        } else {
            //已是最新版本
            ToastUtils.showShortToast("当前已是最新版本");
        }
    }


    /**
     * 主标题显示的内容
     */
    private void contentTitle() {
        detail = SysConfig.SK_UPDATE_DESC;
        tvdetail.setText("版本号：" + SysConfig.SK_UPDATE_VERSION);// 版本
        content.setText(detail);
        // Type 0 hides the button, so the listener from updateState cannot be reached. Other types
        // show the button and move focus to it.
        if (SysConfig.SK_UPDATE_TYPE == 0) {
            tvdetail.setText("版本号：" + SysConfig.SK_UPDATE_VERSION);
            btn_upgrate.setVisibility(View.INVISIBLE);
        } else {
            btn_upgrate.setVisibility(View.VISIBLE);
            btn_upgrate.requestFocus();
        }
    }

    /**
     * 获取下载网速
     */
    protected void loadNetSpeed() {
        // Sampling starts and the listener is replaced on every call. The listener puts the
        // measured speed in front of the waiting text, except on models matching the Build.MODEL
        // check, where only the text is shown.
        speedutils.startShow();
        speedutils.setOnGetNetSpeedListener(new NetSpeedTool.OnGetNetSpeedListener() {
            @Override
            public void OnGetSpeed(String speeds) {
                if (Build.MODEL.contains("konka")) {
                    speed.setText("正在下载新版本，请稍后");
                } else {
                    speed.setText(speeds + "正在下载新版本，请稍后");
                }

            }
        });
    }

    /**
     * 监听下载进度
     *
     * @param event
     */
    public void onEventMainThread(DownloadService.MessageEvent event) {
        // Each DownloadService event re-applies the downloading look, so reopening the screen
        // during a download restores it. event.speed carries the percentage as a string and must
        // parse as an integer; for example, "42" sets the ring to 42.
        btn_upgrate.setText("取消更新");
        seekBar.setVisibility(View.VISIBLE);
        speed.setVisibility(View.VISIBLE);
        seekBar.setProgress(Integer.parseInt(event.speed));
        // Completion is detected only by the exact string "100". The speed display stops, INSTALL
        // is set, state returns to 1 so the button would offer a new download, and the screen
        // closes.
        if (event.speed.equals("100")) {
            INSTALL = true;
            speedutils.stopShow();
            btn_upgrate.setText("下载完成");
            speed.setVisibility(View.INVISIBLE);
            seekBar.setVisibility(View.INVISIBLE);
            btn_upgrate.setText("点击安装");
            SysConfig.SK_UPDATE_STATE = 1;
            finish();
        } else {
            // Below 100, only models matching this check show the event's percent; other models
            // keep the speed text from loadNetSpeed.
            if (Build.MODEL.contains("konka")) {
                speed.setText("已下载" + event.percent+"%请稍后");
            }
        }
    }

    /**
     * 返回退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // Back unregisters and finishes, then still passes the key to the superclass;
                // onDestroy unregisters as well.
                EventBus.getDefault().unregister(this);
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Calling it here runs the speed display whenever the screen resumes, not only while a
        // download is active.
        loadNetSpeed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart, before onResume, lets progress events update the views while the
        // screen is shown.
        EventBus.getDefault().register(this);// 注册EventBus
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);// 反注册
        super.onDestroy();
    }

}
