/*
 * Runs full-screen playback for a TV remote, started with a MODE extra in the Intent. Live, replay
 * and clip modes play a URL carried in the Intent. Single and multi-episode modes first ask
 * CDNService for URLs and wait for its broadcast. Playback goes to one of two fragments, chosen by
 * the PLAYER_EXO preference and reached through mPlayerController, which reports back through
 * onStatusChange and onError. One Handler drives the progress refresh, the controller auto-hide
 * and the splash speed readout, and leaving posts the watch time and a history record before
 * finishing.
 */
package net.braletor.ott.sk.skplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.BaseFragmentActivity;
import net.braletor.ott.sk.activity.LoginActivity;
import net.braletor.ott.sk.activity.VipPaymentActivity;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.event.PlayRecordEvent;
import net.braletor.ott.sk.event.ThunderInterruptEvent;
import net.braletor.ott.sk.interfaces.OnCustomItemClickListener;
import net.braletor.ott.sk.model.CDNModel;
import net.braletor.ott.sk.model.DeviceModel;
import net.braletor.ott.sk.model.PlayerContentInfo;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.request.HttpAddress;
import net.braletor.ott.sk.request.PostRequest;
import net.braletor.ott.sk.services.CDNService;
import net.braletor.ott.sk.utils.AppApplicationMgr;
import net.braletor.ott.sk.utils.CommonTimeUtils;
import net.braletor.ott.sk.utils.NetworkUtils;
import net.braletor.ott.sk.utils.ShowUtils;
import net.braletor.ott.sk.utils.UtilsTools;

public class SKPlayerActivity extends BaseFragmentActivity implements PlayerStatusListener, View.OnClickListener, OnCustomItemClickListener {

    private static final String TAG = "SKPlayerActivity";
    // 区分不同UI的标志，在Intent中传递
    private static int PLAYER_MODE = 0;
    // 内容信息
    private PlayerContentInfo mPlayerContentInfo;
    // 选集数据
    private ArrayList<PlayerContentInfo> mDataList;
    // 播放地址
    private String mUrl;
    /**
     * Shown by setStartSplash while a stream loads and hidden by startPlayer once playback begins.
     */
    private LinearLayout mPlayerStartSplash;
    private TextView tvStartSpeed, tvStartName;
    /**
     * Position in mDataList. Only initMulti, the end-of-stream branch and onCustomItemClick change
     * it, so in other modes it stays 0 and only feeds the episode label and PlayRecordEvent.
     */
    private int mIndex;
    private Context mContext;
    /**
     * Each fragment is created at most once per activity. mPlayerController points at whichever
     * one setPlayer created.
     */
    private ExoFragment exoFragment;
    private MediaFragment mediaFragment;
    private ImageView imgBuffering;
    private PlayerMenuView mPlayerMenu;
    private PlayerControllerView mPlayerControllerView;
    /**
     * Set by the buffering status and cleared by the ready status; setControllerViewVisible reads
     * it to decide whether the loading GIF may show.
     */
    private boolean isBuffering;
    // 初始加载完成标志
    private boolean initReady = false;

    // 跳出播放器
    private long exitTime;
    // 播放信息
    private long filmCurrent, filmTotal;
    // 播放开始时间，用于计算观看时长
    private long startTime;
    // CDN广播接收器是否已注册
    private boolean isRegistered = false;
    /**
     * Set in onDestroy so unexpected-error callbacks raised during teardown don't show toasts.
     */
    private boolean isReleasing = false;
    /**
     * Makes the resume seek in ReadyToPlay happen only once. After it, the next ready event goes
     * straight to startPlayer.
     */
    private boolean isSeeked = false;
    /**
     * Null until setPlayer runs. In CDN modes that is only after a successful broadcast, so
     * methods reached earlier guard against null.
     */
    private PlayerControllerListener mPlayerController;
    /**
     * Last TrafficStats total received. Zero means no baseline yet, so the next updateSpeed call
     * only records one.
     */
    private long rxTotal;
    private boolean isPlaying = false;
    /**
     * Watch progress from 0 to 100. It is seeded from the content info, recomputed on every
     * updateProgress and forced to 100 when playback ends.
     */
    private float filmPercent = 0f;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skplayer);
        mContext = this;
        // Keeps the display awake for as long as this activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Subscribes onEventMainThread; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Must run before the mode setup below, because each init method uses the menu and splash
        // views found here.
        initWidget();
        // 记录开始时间
        startTime = System.currentTimeMillis();
        // Any value other than 0, 1, 3, 4 or 5 falls to default, which starts nothing and leaves
        // just the layout.
        PLAYER_MODE = getIntent().getIntExtra("MODE", 0);
        switch (PLAYER_MODE) {
            // 单集播放，请求CDN
            case 0:
                initSingle();
                break;
            // 多集播放，请求CDN
            case 1:
                initMulti();
                break;
            // 回看
            case 5:
                initPlayBack();
                break;
            // 视频片段
            case 4:
                initPart();
                break;
            // 直播
            case 3:
                initLive();
                break;
            default:
                break;
        }
    }

    /**
     * 回看
     */
    private void initPlayBack() {
        mPlayerContentInfo = getIntent().getParcelableExtra("DATA");
        // The preference defaults to true, so H265 is used until the 1080P button in onClick
        // stores false.
        if (App.spUtils.getBoolean("sp_live_rate_4k", true))
            // 默认走H265
            mUrl = mPlayerContentInfo.getH265Url();
        else
            mUrl = mPlayerContentInfo.getH264Url();
        // Analytics attributes sent as the Umeng custom event "play_back".
        Map<String, String> objects = new HashMap<>();
        objects.put("SPID", SysConfig.SPID);
        objects.put("IPAddress", NetworkUtils.getIPAddress(true));
        objects.put("GUID", SysConfig.GUID);
        objects.put("Version", AppApplicationMgr.getVersionName(mContext));
        objects.put("Time", CommonTimeUtils.getCurrentTime());
        objects.put("UserId", SysConfig.USER_ID);
        objects.put("contentId", mPlayerContentInfo.getContentId());
        MobclickAgent.onEvent(mContext, "play_back", objects);
        // The splash goes up before setPlayer so the speed readout runs while the URL is handed
        // over 500 ms later.
        setStartSplash();
        setPlayer();
        mPlayerMenu.setSingleData(mPlayerContentInfo, true);
        mPlayerMenu.setTitle(mPlayerContentInfo.getTitle());
        mPlayerMenu.setPixelState(App.spUtils.getBoolean("sp_live_rate_4k", true));
        // Routes the menu's resolution buttons to onClick. Only replay and live modes register
        // this.
        mPlayerMenu.setPixelListener(this);
    }

    /**
     * 视频片段，直接播放
     */
    private void initPart() {
        mPlayerContentInfo = getIntent().getParcelableExtra("DATA");
        // Clips always use the H265 URL, whatever the resolution preference says.
        mUrl = mPlayerContentInfo.getH265Url();
        setStartSplash();
        setPlayer();
        mPlayerMenu.setSingleData(mPlayerContentInfo, false);
        mPlayerMenu.setTitle(mPlayerContentInfo.getTitle());
    }

    /**
     * 直播
     */
    private void initLive() {
        mPlayerContentInfo = getIntent().getParcelableExtra("DATA");
        if (App.spUtils.getBoolean("sp_live_rate_4k", true))
            mUrl = mPlayerContentInfo.getH265Url();
        else
            mUrl = mPlayerContentInfo.getH264Url();
        setStartSplash();
        setPlayer();
        mPlayerMenu.setSingleData(mPlayerContentInfo, true);
        mPlayerMenu.setTitle(mPlayerContentInfo.getTitle());
        mPlayerMenu.setPixelListener(this);
        mPlayerMenu.setPixelState(App.spUtils.getBoolean("sp_live_rate_4k", true));
    }

    /**
     * 单集播放
     */
    private void initSingle() {
        mPlayerContentInfo = getIntent().getParcelableExtra("DATA");
        // The receiver is registered before the request is fired so the CDN reply broadcast can't
        // arrive unheard. Here setPlayer runs only from that receiver.
        registerReceiver();
        setStartSplash();
        CDNService.AsyncGetCDN(mContext, mPlayerContentInfo.getContentId(), mPlayerContentInfo.getProgramCode());
        mPlayerMenu.setTitle(mPlayerContentInfo.getTitle());
        mPlayerMenu.setSingleData(mPlayerContentInfo, false);
    }

    /**
     * 多集播放
     */
    private void initMulti() {
        mDataList = getIntent().getParcelableArrayListExtra("DATA");
        mIndex = getIntent().getIntExtra("INDEX", 0);
        // INDEX must be within mDataList, because it picks the starting episode directly.
        mPlayerContentInfo = mDataList.get(mIndex);
        registerReceiver();
        setStartSplash();
        CDNService.AsyncGetCDN(mContext, mPlayerContentInfo.getContentId(), mPlayerContentInfo.getProgramCode());
        // Passes this as the item listener, so episode picks in the menu reach onCustomItemClick.
        mPlayerMenu.setMultiData(mDataList, this, mIndex, false);
        mPlayerMenu.setTitle(mPlayerContentInfo.getTitle());
    }

    private void setStartSplash() {
        // Resetting the baseline makes updateSpeed record a fresh byte count first, so the speed
        // line appears one tick later rather than counting bytes from the previous episode.
        rxTotal = 0;
        mPlayerStartSplash.setVisibility(View.VISIBLE);
        String programName = "";
        // Type 0 shows the title. Type 1 appends the episode number from mIndex, so mIndex 2 gives
        // " 第3集". Other types append the exhibition issue only in mode 1.
        switch (mPlayerContentInfo.getType()) {
            case 0:
                programName = mPlayerContentInfo.getTitle();
                break;
            case 1:
                programName = mPlayerContentInfo.getTitle() + " 第" + (mIndex + 1) + "集";
                break;
            default:
                if (PLAYER_MODE == 1) {
                    programName = mPlayerContentInfo.getTitle() + " 第" + mPlayerContentInfo.getExhibition() + "期";
                } else {
                    programName = mPlayerContentInfo.getTitle();
                }
                break;
        }
        tvStartName.setText(programName);
        // Starts the self-rescheduling speed poll; startPlayer stops it by removing message 10005.
        updateSpeed();
    }

    /**
     * 设置播放器，SP存储播放器类型
     */
    private void setPlayer() {
        // PLAYER_EXO defaults to false, so MediaFragment is used unless the preference was set.
        if (App.spUtils.getBoolean("PLAYER_EXO", false)) {
            initExo();
        } else {
            initMedia();
        }
        // Reported on every setPlayer call, so each episode loaded through the CDN adds one
        // report.
        reportPlayInfo();
    }

    private void initWidget() {
        // 加载View
        imgBuffering = (ImageView) findViewById(R.id.player_controller_loading);
        Glide.with(mContext).load(R.drawable.player_loading).asGif().into(imgBuffering);
        // 控制器数据
        mPlayerControllerView = (PlayerControllerView) findViewById(R.id.player_controller);
        // 选集、画质
        mPlayerMenu = (PlayerMenuView) findViewById(R.id.player_menu);
        // 启动界面頁
        mPlayerStartSplash = (LinearLayout) findViewById(R.id.player_start_loading);
        tvStartSpeed = (TextView) findViewById(R.id.player_start_speed);
        tvStartName = (TextView) findViewById(R.id.player_start_title);
    }

    /**
     * 注册广播接收器
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(SysConfig.CDN_BROADCAST_ACTION);
        this.registerReceiver(CDNServiceReceiver, filter);
        // Lets ReleasePlayer unregister only when this registration happened, that is in modes 0
        // and 1.
        isRegistered = true;
    }


    /**
     * 控制层展示时，刷新信息
     */
    private void setControllerView() {
        // Replay and live share the live hint; only mode 3 hides the time and seek bar, in
        // setControllerViewVisible.
        if (PLAYER_MODE == 3 || PLAYER_MODE == 5) {
            mPlayerControllerView.player_live_hint.setVisibility(View.VISIBLE);
        }

        // Seek bar max and progress both come from the controller's position units, cast to int.
        mPlayerControllerView.seekbar.setMax((int) filmTotal);
        mPlayerControllerView.currentTime.setText(PlayerUtils.generateTime(filmCurrent));
        mPlayerControllerView.totalTime.setText(PlayerUtils.generateTime(filmTotal));
        String programName = "";
        switch (mPlayerContentInfo.getType()) {
            case 0:
                programName = mPlayerContentInfo.getTitle();
                break;
            case 1:
                programName = mPlayerContentInfo.getTitle() + " 第" + (mIndex + 1) + "集";
                break;
            default:
                if (PLAYER_MODE == 1) {
                    programName = mPlayerContentInfo.getTitle() + " 第" + mPlayerContentInfo.getExhibition() + "期";
                } else {
                    programName = mPlayerContentInfo.getTitle();
                }
                break;
        }
        mPlayerControllerView.title.setText(programName);

    }

    private void initMedia() {
        // A later call, such as after the next episode's CDN reply, reuses the attached fragment
        // and only hands it a new URL.
        if (mediaFragment == null) {
            FragmentTransaction trans = getSupportFragmentManager()
                    .beginTransaction();
            mediaFragment = new MediaFragment();
            mediaFragment.setSkPlayerCallback(SKPlayerActivity.this);
            mPlayerController = mediaFragment;
            trans.replace(R.id.sk_player_fragment, mediaFragment);
            // commitNow attaches the fragment synchronously, so it exists before the delayed
            // setUrl runs.
            trans.commitNow();
        }
        // The URL goes over 500 ms later through mHandler. ReleasePlayer's
        // removeCallbacksAndMessages drops it if the activity is destroyed first.
        mHandler.postDelayed(() -> mPlayerController.setUrl(mUrl), 500);
    }

    private void initExo() {
        if (exoFragment == null) {
            FragmentTransaction trans = getSupportFragmentManager()
                    .beginTransaction();
            exoFragment = new ExoFragment();
            exoFragment.setSkPlayerCallback(SKPlayerActivity.this);
            mPlayerController = exoFragment;
            trans.replace(R.id.sk_player_fragment, exoFragment);
            trans.commitNow();
        }
        mHandler.postDelayed(() -> mPlayerController.setUrl(mUrl), 500);
    }

    /**
     * 预加载完成，开始设置播放进度
     */
    private void ReadyToPlay() {
        filmTotal = mPlayerController.getDuration();
        // 获取上次播放位置
        filmPercent = mPlayerContentInfo.getPercent();
        // 播放百分比介于0.1-99.9之间为生效记录
        if (filmPercent < 0.1 || filmPercent > 99.9) {
            filmPercent = 0;
            initReady = true;
            startPlayer();
        } else {
            // 只seek一次
            if (!isSeeked) {
                isSeeked = true;
                // With Exo only the seek is issued and initReady stays false. The ready status
                // after the seek re-enters here, finds isSeeked true and starts. A duration of
                // 3,600,000 at 25 percent seeks to 900,000.
                if (App.spUtils.getBoolean("PLAYER_EXO", false)) {
                    // EXO触发完成监听回调后开始播放
                    mPlayerController.seekTo((long) (mPlayerController.getDuration() * (filmPercent / 100)));
                } else {
                    // Media直接开始播放
                    initReady = true;
                    mPlayerController.seekTo((long) (mPlayerController.getDuration() * (filmPercent / 100)));
                    startPlayer();
                }
            } else {
                initReady = true;
                startPlayer();
            }

        }
    }

    private void startPlayer() {
        setControllerView();
        setControllerViewVisible(true);
        updateProgress();
        // The splash is about to hide, so its speed poll is cancelled.
        mHandler.removeMessages(10005);
        // Auto-hides the controller and menu 10 seconds after playback starts.
        mHandler.sendEmptyMessageDelayed(10002, 10000L);
        mPlayerStartSplash.setVisibility(View.GONE);
        mPlayerController.start();
        isPlaying = true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event, down or up, restarts the 10-second auto-hide countdown before the key
        // is handled.
        mHandler.removeMessages(10002);
        mHandler.sendEmptyMessageDelayed(10002, 10000L);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                // Menu toggles the menu, closes the controller and is always consumed, whatever
                // the mode or ready state.
                case KeyEvent.KEYCODE_MENU:
                    if (mPlayerMenu.getVisibility() == View.VISIBLE) {
                        mPlayerMenu.setVisibility(View.INVISIBLE);
                    } else {
                        mPlayerMenu.setVisibility(View.VISIBLE);
                        mPlayerMenu.refresh();
                    }
                    if (mPlayerControllerView.getVisibility() == View.VISIBLE) {
                        setControllerViewVisible(false);
                    }
                    if (PLAYER_MODE == 3 || PLAYER_MODE == 5) {
                        if (!initReady)
                            return true;
                    }
                    return true;
                // Up only toggles the controller when the menu is closed, then falls through to
                // normal dispatch.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (mPlayerMenu.getVisibility() != View.VISIBLE) {
                        if (mPlayerControllerView.getVisibility() == View.VISIBLE) {
                            setControllerViewVisible(false);
                        } else {
                            setControllerViewVisible(true);
                        }
                    }
                    break;
                // Down opens the menu and hides the controller; it does nothing extra while the
                // menu is open.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (mPlayerMenu.getVisibility() != View.VISIBLE) {
                        mPlayerMenu.setVisibility(View.VISIBLE);
                        mPlayerMenu.refresh();
                        if (mPlayerControllerView.getVisibility() == View.VISIBLE) {
                            setControllerViewVisible(false);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (mPlayerMenu.getVisibility() != View.VISIBLE) {
                        // In live mode the key is consumed with no action, so there is no seeking.
                        if (PLAYER_MODE == 3) {
                            return true;
                        }
                        if (mPlayerControllerView.getVisibility() != View.VISIBLE) {
                            setControllerViewVisible(true);
                        }
                        fastBackward();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (mPlayerMenu.getVisibility() != View.VISIBLE) {
                        if (PLAYER_MODE == 3) {
                            return true;
                        }
                        if (mPlayerControllerView.getVisibility() != View.VISIBLE) {
                            setControllerViewVisible(true);
                        }
                        fastForward();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (mPlayerMenu.getVisibility() != View.VISIBLE) {
                        if (PLAYER_MODE == 3) {
                            return true;
                        }
                        // 准备期间无法暂停
                        if (!initReady) {
                            return true;
                        }

                        // Center or Enter toggles pause. The pause icon shows and the controller
                        // stays up while paused; both hide on resume.
                        if (isPlaying) {
                            mPlayerController.pause();
                            isPlaying = false;
                            mPlayerControllerView.playerIcon.setVisibility(View.VISIBLE);
                            setControllerViewVisible(true);
                        } else {
                            mPlayerController.start();
                            isPlaying = true;
                            mPlayerControllerView.playerIcon.setVisibility(View.INVISIBLE);
                            setControllerViewVisible(false);
                        }
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 快进
     */
    private void fastForward() {
        if (mPlayerController == null)
            return;
        // Seeking while paused resumes playback first and hides the pause icon.
        if (!isPlaying) {
            mPlayerController.start();
            mPlayerControllerView.playerIcon.setVisibility(View.INVISIBLE);
            setControllerViewVisible(false);
            isPlaying = !isPlaying;
        }
        // Each press steps 1 percent of the total, at least 1. A total of 3,600,000 gives 36,000,
        // and a total of 50 gives 1.
        long defaultStep = filmTotal / 100 > 1 ? (filmTotal / 100) : 1;
        // A step that would reach or pass the end is skipped rather than clamped.
        if (filmCurrent + defaultStep < filmTotal) {
            mPlayerController.seekTo(filmCurrent + defaultStep);
        }
        updateProgress();
    }

    /**
     * 快退
     */
    private void fastBackward() {
        if (mPlayerController == null)
            return;
        if (!isPlaying) {
            mPlayerController.start();
            mPlayerControllerView.playerIcon.setVisibility(View.INVISIBLE);
            setControllerViewVisible(false);
            isPlaying = !isPlaying;
        }

        long defaultStep = filmTotal / 100 > 1 ? (filmTotal / 100) : 1;
        // A step past the start clamps to 0. Current 20,000 with step 36,000 seeks to 0.
        if (filmCurrent > defaultStep) {
            mPlayerController.seekTo(filmCurrent - defaultStep);
        } else {
            mPlayerController.seekTo(0);
        }
        updateProgress();
    }

    /**
     * Single handler for this screen's timed work. Returning false also lets the Handler's default
     * handleMessage run.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // 刷新进度
                case 10001:
                    // Pending refreshes are removed before rescheduling, so several ready events,
                    // each posting 10001, collapse into one one-second chain.
                    mHandler.removeMessages(10001);
                    updateProgress();
                    mHandler.sendEmptyMessageDelayed(10001, 1000L);
                    break;
                // 隐藏控制层和菜单
                case 10002:
                    // Hides both overlays at once; dispatchKeyEvent and startPlayer schedule this.
                    setControllerViewVisible(false);
                    mPlayerMenu.setVisibility(View.INVISIBLE);
                    break;
                // 刷新网速
                case 10005:
                    updateSpeed();
                    break;
            }
            return false;
        }
    });

    @Override
    public void onError(int errorCode, String errorMsg) {
        // Error codes are named by the log tags below. Renderer and code 10 errors show a dialog
        // that closes the player. A source error stops playback and only toasts, leaving the
        // screen open.
        switch (errorCode) {
            case 0:
                Log.e(TAG, "onError: ERROR_PLAYER_SOURCE");
                mPlayerController.stop();
                UtilsTools.MsgBox(mContext, "服务异常，请稍后重试~");
                break;
            case 1:
                Log.e(TAG, "onError: ERROR_PLAYER_RENDERER");
                mPlayerController.stop();
                showErrorDialog("请到个人中心调整播放器和视频格式，尝试播放~");
                break;
            case 2:
                Log.e(TAG, "onError: ERROR_PLAYER_UNEXPECTED");
                // Unexpected errors during destruction are ignored.
                if (isReleasing)
                    return;
                UtilsTools.MsgBox(mContext, "若播放异常，尝试到个人中心调整播放设置~");
                break;
            case 10:
                mPlayerController.stop();
                showErrorDialog("网络不给力，请重试~");
                break;
            default:
                Log.e(TAG, "onError: ERROR_PLAYER_DEFAULT");
                if (isReleasing)
                    return;
                UtilsTools.MsgBox(mContext, "若播放异常，尝试到个人中心调整播放设置~");
                break;
        }
    }

    /**
     * 弹框提示用户，确认后退出播放器
     */
    private void showErrorDialog(String errorMsg) {
        // Confirming the alert finishes the activity.
        ShowUtils.showAlertTips(mContext, errorMsg, () -> {
            SKPlayerActivity.this.finish();
        }).show();
    }

    /**
     * 设置控制层UI
     *
     * @param visible 是否展示
     */
    private void setControllerViewVisible(boolean visible) {
        if (mPlayerControllerView == null) {
            return;
        }
        // 直播隐藏进度信息
        if (PLAYER_MODE == 3) {
            mPlayerControllerView.currentTime.setVisibility(View.GONE);
            mPlayerControllerView.totalTime.setVisibility(View.GONE);
            mPlayerControllerView.seekbar.setVisibility(View.GONE);
        }
        if (visible) {
            mPlayerControllerView.setVisibility(View.VISIBLE);
        } else {
            mPlayerControllerView.setVisibility(View.INVISIBLE);
        }
        // The loading GIF shows only while buffering and while the pause icon is hidden, so the
        // two never overlap.
        if (isBuffering && mPlayerControllerView.playerIcon.getVisibility() == View.INVISIBLE) {
            imgBuffering.setVisibility(View.VISIBLE);
        } else {
            imgBuffering.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 更新进度条状态
     */
    private void updateProgress() {
        // Needs mPlayerController to be set. It is reached from the handler chain started on the
        // ready status and from key handling.
        filmCurrent = mPlayerController.getCurrentPosition();
        Log.e(TAG, "updateProgress: getCurrentPosition --> " + filmCurrent);
        if (mPlayerControllerView != null) {
            mPlayerControllerView.currentTime.setText(PlayerUtils.generateTime(filmCurrent));
            mPlayerControllerView.seekbar.setProgress((int) filmCurrent);
            // Percent of total, for example 900,000 of 3,600,000 gives 25.0. ChangeResolution and
            // rememberHistory send this value.
            filmPercent = (filmCurrent * 100.0f / filmTotal);
        }
    }


    @Override
    public void onBackPressed() {
        doClickBack();
    }

    /**
     * 返回键操作，菜单可见时优先隐藏，否则执行退出
     */
    private void doClickBack() {
        // The controller hides on back either way; the player exits only when the menu wasn't
        // open.
        if (mPlayerControllerView.getVisibility() == View.VISIBLE) {
            setControllerViewVisible(false);
        }
        if (mPlayerMenu.getVisibility() == View.VISIBLE) {
            mPlayerMenu.setVisibility(View.INVISIBLE);
        } else {
            exitPlayer();
        }
    }

    private void exitPlayer() {
        // exitTime starts at 0, so the first press always shows the toast, and a second press
        // within 3 seconds exits.
        if ((System.currentTimeMillis() - exitTime) > 3000) {
            Toast.makeText(mContext, "再按一次退出播放器", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            // Only the timed double press sends the play-time report. rememberHistory then
            // finishes the activity.
            reportPlayTime();
            rememberHistory(false);
        }
    }

    @Override
    public void onStatusChange(int status) {
        // Status codes are named by the logs: 1 idle, 2 buffering, 3 ready, 4 ended.
        switch (status) {
            case 1:
                Log.e(TAG, "onStatusChange: STATE_IDLE");
                break;
            case 2:
                isBuffering = true;
                // The GIF appears only while playing, so buffering during pause stays hidden.
                if (isPlaying) {
                    imgBuffering.setVisibility(View.VISIBLE);
                } else {
                    imgBuffering.setVisibility(View.INVISIBLE);
                }
                break;
            case 3:
                // 可能多次触发
                Log.i(TAG, "onStatusChange: Ready");
                isBuffering = false;
                imgBuffering.setVisibility(View.INVISIBLE);
                // Each ready event schedules a progress refresh; repeats are collapsed in the
                // handler.
                mHandler.sendEmptyMessageDelayed(10001, 1000L);
                //  当缓冲未准备的时候，开始生效
                if (!initReady) {
                    ReadyToPlay();
                }
                break;
            case 4:
                // At the end, a missing user or non-VIP user gets the VIP guide. A VIP user goes
                // to the next episode in multi mode, or records the film as finished.
                mPlayerController.stop();
                if (SysConfig.userInfo == null || !SysConfig.userInfo.isVip()) {
                    // 加载VIP引导页
                    initVipGuideView();
                } else {
                    switch (PLAYER_MODE) {
                        case 1:
                            // With 10 episodes and mIndex 9 there is no next one, so the film is
                            // recorded as finished and the activity closes.
                            if (mIndex < mDataList.size() - 1) {
                                mIndex++;
                                mPlayerContentInfo = mDataList.get(mIndex);
                                mPlayerMenu.updateNumber(mIndex);
                                mPlayerMenu.setVisibility(View.INVISIBLE);
                                setStartSplash();
                                initReady = false;
                                // Fetches the next episode's URLs. The receiver's setPlayer then
                                // reuses the existing fragment.
                                CDNService.AsyncGetCDN(mContext, mPlayerContentInfo.getContentId(), mPlayerContentInfo.getProgramCode());
                            } else {
                                rememberHistory(true);
                            }
                            break;
                        default:
                            rememberHistory(true);
                            break;
                    }
                }
                break;
        }
    }

    @Override
    protected void onUserLeaveHint() {
        if (mPlayerController != null)
            mPlayerController.stop();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isReleasing = true;
        EventBus.getDefault().unregister(this);
        // Clears every pending handler message and callback, so no delayed setUrl, progress
        // refresh or speed tick touches views after destruction.
        ReleasePlayer();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void updateSpeed() {
        mHandler.removeMessages(10005);
        // TrafficStats counts bytes received by the whole device, not just this stream.
        long totalRxBytes = TrafficStats.getTotalRxBytes();
        if (rxTotal == 0) {
            rxTotal = totalRxBytes;
        } else {
            // Difference between ticks about one second apart. For example, 2,097,152 bytes shows
            // "正在缓冲 2048KB/s".
            long updateSpeed = totalRxBytes - rxTotal;
            rxTotal = totalRxBytes;
            tvStartSpeed.setText("正在缓冲 " + ((int) (updateSpeed / 1024l)) + "KB/s");
        }
        // Reschedules itself each second until message 10005 is removed.
        mHandler.sendEmptyMessageDelayed(10005, 1000L);
    }

    private void reportPlayInfo() {
        Map<String, String> objects = new HashMap<>();
        objects.put("version", UtilsTools.getAppVersion(mContext));
        objects.put("localTime", System.currentTimeMillis() + "");
        objects.put("programCode", mPlayerContentInfo.getProgramCode());
        objects.put("contentId", mPlayerContentInfo.getContentId());
        objects.put("userId", SysConfig.USER_ID);
        objects.put("spId", SysConfig.SPID);
        objects.put("guid", SysConfig.GUID);
        objects.put("deviceInfo", new DeviceModel().toString());
        // Posted with a null listener, so the response is ignored.
        PostRequest request = new PostRequest(HttpAddress.REPORT_INFO, objects, null);
        App.VRequestQueue.add(request);
    }


    private void reportPlayTime() {
        Map<String, String> objects = new HashMap<>();
        objects.put("version", UtilsTools.getAppVersion(mContext));
        objects.put("localTime", System.currentTimeMillis() + "");
        objects.put("seriesName", mPlayerContentInfo.getTitle());
        objects.put("contentId", mPlayerContentInfo.getContentId());
        objects.put("programCode", mPlayerContentInfo.getProgramCode());
        objects.put("seriesCode", mPlayerContentInfo.getSeriesCode());
        objects.put("userId", SysConfig.USER_ID);
        objects.put("spId", SysConfig.SPID);
        objects.put("guid", SysConfig.GUID);
        // Seconds since onCreate, for example 125,400 ms gives "125". Episodes switched within
        // this activity are included.
        objects.put("duration", (System.currentTimeMillis() - startTime) / 1000 + "");
        objects.put("programType", mPlayerContentInfo.getTypeName());
        PostRequest request = new PostRequest(HttpAddress.REPORT_PLAYMSG, objects, null);
        App.VRequestQueue.add(request);
    }

    private void ReleasePlayer() {
        mHandler.removeCallbacksAndMessages(null);
        if (isRegistered)
            unregisterReceiver(CDNServiceReceiver);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each button first hides the menu. Picking the resolution already active only toasts;
            // otherwise the preference flips and the stream restarts.
            case R.id.player_menu_pixel_1080:
                mPlayerMenu.setVisibility(View.INVISIBLE);
                if (App.spUtils.getBoolean("sp_live_rate_4k", true)) {
                    App.spUtils.putBoolean("sp_live_rate_4k", false);
                    mPlayerMenu.setPixelState(false);
                    ChangeResolution();
                } else {
                    UtilsTools.MsgBox(mContext, "当前已经是1080P分辨率");
                }
                break;
            case R.id.player_menu_pixel_4k:
                mPlayerMenu.setVisibility(View.INVISIBLE);
                if (App.spUtils.getBoolean("sp_live_rate_4k", true)) {
                    UtilsTools.MsgBox(mContext, "当前已经是4K分辨率");
                } else {
                    App.spUtils.putBoolean("sp_live_rate_4k", true);
                    mPlayerMenu.setPixelState(true);
                    ChangeResolution();
                }
                break;
        }
    }

    private void ChangeResolution() {
        // Replay relaunches with its Intent after storing the current percent, so ReadyToPlay
        // resumes near the same point (if it is between 0.1 and 99.9). Other modes recreate() from
        // the same Intent with the new preference.
        if (PLAYER_MODE == 5) {
            Intent intent = getIntent();
            mPlayerContentInfo.setPercent(filmPercent);
            intent.putExtra("DATA", mPlayerContentInfo);
            finish();
            startActivity(intent);
        } else {
            recreate();
        }
    }


    @Override
    public void onCustomItemClick(View view, int position) {
        // Choosing the episode already playing is ignored.
        if (mIndex == position)
            return;
        mIndex = position;
        mPlayerContentInfo = mDataList.get(mIndex);
        mPlayerMenu.updateNumber(position);
        mPlayerMenu.setVisibility(View.INVISIBLE);
        // Without a user ID, a non-free episode sends the user to login and closes the player.
        if (SysConfig.USER_ID.isEmpty() && !mPlayerContentInfo.getIsFree()) {
            startActivity(new Intent(mContext, LoginActivity.class));
            finish();
        } else {
            if (mPlayerController != null)
                mPlayerController.stop();
            setStartSplash();
            // With initReady false, the next ready status runs ReadyToPlay again for the new
            // stream.
            initReady = false;
            mPlayerControllerView.playerIcon.setVisibility(View.INVISIBLE);
            CDNService.AsyncGetCDN(mContext, mPlayerContentInfo.getContentId(), mPlayerContentInfo.getProgramCode());
            filmPercent = 0f;
        }
    }


    /**
     * 监听CDN获取结果
     */
    private BroadcastReceiver CDNServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Result code 0 carries CDN data. Codes 1, 2 and anything else toast and close the
            // player.
            if (SysConfig.CDN_BROADCAST_ACTION.equals(intent.getAction())) {
                ResultModel cdnReceiver = new ResultModel(intent.getStringExtra("response"));
                switch (cdnReceiver.getCode()) {
                    case 0:
                        CDNModel cdnModel = new CDNModel(cdnReceiver.getData());
                        // The first URL entry is stored as H265 and the second as H264; the
                        // FORMAT_265 preference, defaulting to true, picks between them.
                        mPlayerContentInfo.setH265Url(cdnModel.getUrls().get(0).getPlayUrl());
                        mPlayerContentInfo.setH264Url(cdnModel.getUrls().get(1).getPlayUrl());
                        if (App.spUtils.getBoolean("FORMAT_265", true)) {
                            mUrl = mPlayerContentInfo.getH265Url();
                        } else {
                            mUrl = mPlayerContentInfo.getH264Url();
                        }
                        setPlayer();
                        break;
                    case 1:
                        UtilsTools.MsgBox(mContext, "无权限观看，快去购买吧~");
                        SKPlayerActivity.this.finish();
                        break;
                    case 2:
                        UtilsTools.MsgBox(mContext, "该节目已下线");
                        SKPlayerActivity.this.finish();
                        break;
                    default:
                        UtilsTools.MsgBox(mContext, cdnReceiver.getMsg());
                        SKPlayerActivity.this.finish();
                        break;
                }
            }
        }
    };
    /**
     * Set by initVipGuideView before the countdown starts, so onTick always has a view to update.
     */
    private TextView tv_count;

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause for Umeng session tracking.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Only logs the event message.
     */
    public void onEventMainThread(ThunderInterruptEvent event) {
        Log.d(TAG, "onEventMainThread: " + event.getMsg());
    }

    /**
     * 记录播放历史和回传播放百分比
     */
    public void rememberHistory(final boolean isFilmEnd) {
        // Playback stops before the report so the stream doesn't keep running while the request is
        // in flight.
        if (isPlaying) {
            mPlayerController.stop();
        }
        // 没有播放器或未登录，直接跳出
        if (SysConfig.USER_ID == null || mPlayerController == null || TextUtils.isEmpty(mPlayerContentInfo.getContentId())) {
            finish();
            return;
        }
        if (isFilmEnd) {
            // 播放完成时，percent置为100
            filmPercent = 100;
        }
        Map<String, String> objects = new HashMap<>();
        objects.put("userId", SysConfig.USER_ID);
        objects.put("guid", SysConfig.GUID);
        objects.put("percent", filmPercent + "");
        objects.put("duration", (System.currentTimeMillis() - startTime) / 1000 + "");
        objects.put("contentId", mPlayerContentInfo.getContentId());
        objects.put("programCode", mPlayerContentInfo.getProgramCode());
        // Success and failure both post PlayRecordEvent with the index and percent and then
        // finish, so closing waits for the request to complete.
        PostRequest homeRequest = new PostRequest(HttpAddress.ADD_HISTORY, objects, response -> {
            Log.d(TAG, "rememberHistory -> onResponse: " + response);
            EventBus.getDefault().post(new PlayRecordEvent(mIndex, filmPercent));
            SKPlayerActivity.this.finish();
        }, error -> {
            EventBus.getDefault().post(new PlayRecordEvent(mIndex, filmPercent));
            SKPlayerActivity.this.finish();
        });
        App.VRequestQueue.add(homeRequest);
    }


    /**
     * VIP引导界面
     */
    private void initVipGuideView() {
        // Shows the VIP guide with focus on the member button and starts the 6-second countdown.
        // Either button cancels it.
        View vipView = findViewById(R.id.player_guide_vip);
        Button bt_todetail, bt_tomember;
        bt_tomember = (Button) vipView.findViewById(R.id.bt_tomember);
        bt_todetail = (Button) vipView.findViewById(R.id.bt_todetail);
        tv_count = (TextView) vipView.findViewById(R.id.tv_count);
        vipView.setVisibility(View.VISIBLE);
        bt_tomember.requestFocus();
        countDownTimer.start();
        bt_todetail.setOnClickListener((v) -> {
            countDownTimer.cancel();
            rememberHistory(true);
        });
        bt_tomember.setOnClickListener((v)->{
            countDownTimer.cancel();
            // Payment opens with jump=player, and history is recorded as finished, which closes
            // the player.
            startActivity(new Intent(SKPlayerActivity.this, VipPaymentActivity.class).putExtra("jump","player"));
            rememberHistory(true);
        });
    }

    /**
     * 倒计时提示文本
     */
    private CountDownTimer countDownTimer = new CountDownTimer(6000, 1000) {
        @Override
        public void onTick(long l) {
            String mLeaseTime = (int) (l / 1000) + "s";
            tv_count.setText(mLeaseTime);
        }

        @Override
        public void onFinish() {
            startActivity(new Intent(SKPlayerActivity.this, VipPaymentActivity.class).putExtra("jump","player"));
            rememberHistory(true);
        }
    };
}
