/*
 * Plays one video URL full-screen through an Android MediaPlayer drawing on a SurfaceView, driven
 * by remote-control keys, with an optional switch between a primary (4K) stream and a secondary
 * (1080) stream. onCreate finds the views, then initData reads the intent extras, shows the
 * loading page and creates the player; surfaceCreated opens the stream, and the first onPrepared
 * runs initReady, which after a 2 s delay starts playback and the progress loop. A single Handler
 * refreshes progress every second, hides the controller after 5 s and samples network speed every
 * 2 s. Until the first prepare finishes, onDestroy is the only way out apart from the back key;
 * onDestroy clears the Handler, reports watch time and releases the player.
 */
package net.braletor.ott.sk.players;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.app.App;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.dailog.LivePlayerDialog;
import net.braletor.ott.sk.request.HttpAddress;
import net.braletor.ott.sk.request.PostRequest;
import net.braletor.ott.sk.tools.ScreenUtil;
import net.braletor.ott.sk.tools.StringUtils;
import net.braletor.ott.sk.tools.ToastUtils;
import net.braletor.ott.sk.tools.UtilsTools;

public class MediaPlayerUrlSpecialActivity extends Activity implements View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {
    /**
     * Log tag; its text differs from the class name, so log filters must use this string.
     */
    private String TAG = "MediaPlayerUrlActivity";
    private Uri mUri;
    /**
     * Delays in milliseconds: progress refresh every 1 s, controller and menu auto-hide after 5 s,
     * network speed sampled every 2 s.
     */
    private static final int DELAYED_MSG_PROGRESS = 1000;
    private static final int DELAYED_MSG_CONTROLLER = 5000;
    private static final int DELAYED_MSG_SPEED = 2000;
    /**
     * Values of Message.what that mHandler dispatches on.
     */
    private static final int MSG_SHOW_PROGRESS = 10001;
    private static final int MSG_HIDE_CONTROLLER = 10002;
    private static final int MSG_HIDE_MENU = 10003;
    private static final int MSG_HIDE_CHOOSE_NUMBER = 10004;
    private static final int MSG_UPDATE_NET_SPEED = 10005;


    private Activity mContext;
    private SurfaceView mSurfaceView;
    private View playerView;
    private Intent intent;
    private String videoUrl;
    private String videoTitle;
    private TextView player_title;
    private long startTime;
    private TextView player_start_speed;
    private MediaPlayer mPlayer;
    private TextView exo_duration_current;
    private TextView exo_duration_total;
    private SeekBar exo_seekbar;
    private TextView exo_tv_net_speed;
    private ImageView exo_ll_my_pause_btn;
    private RelativeLayout exo_controller;
    private LinearLayout exo_video_start;
    private RelativeLayout exo_video_loading;
    private RelativeLayout player_menu;
    private String primaryUrl;
    private String secondaryUrl;
    private Button reality_btn_4k;
    private Button reality_btn_1080;
    /**
     * Quality tags passed to switchRate, which matches only the codec prefix before the comma, so
     * the text after the comma does not affect the choice.
     */
    private final String TYPE_4K = "H265_8M_4K,8M";
    private final String TYPE_1080 = "H264_4M_1080,4M";
    private TextView player_menu_tip;
    private boolean isShowLowSpeed = false;
    /**
     * Pattern "0" prints whole numbers only, e.g. 1843 bytes / 1024 = 1.8 becomes "2".
     */
    private DecimalFormat showFloatFormat = new DecimalFormat("0");
    private boolean speedFlag = true;
    /**
     * Last cumulative received-byte count from TrafficStats; 0 means no sample yet, so the first
     * updateSpeed call only records a baseline.
     */
    private long rxTotal = 0;
    private LivePlayerDialog liveDialog;
    /**
     * While true, onKeyDown swallows every key and onPrepared routes to initReady; it is cleared
     * by initReady's delayed runnable or by a successful quality switch.
     */
    private boolean isFirstReady = true;//第一次播放
    private RecyclerView rl_player_choose_number;//选集控件
    private LinearLayout player_start_layout_to_play;
    private ImageView exo_video_loading_image;
    private TextView player_start_title;

    /**
     * Starts true because playback begins on primaryUrl; switchRate flips it and showMenu uses it
     * to focus the button of the current quality.
     */
    private boolean is4K=true;//是否是4K清晰度
    /**
     * Never assigned in this class, so initReady's seek resolves to position 0.
     */
    private float percent=0;//快进进度百分比
    /**
     * True while left or right is held, so MSG_SHOW_PROGRESS stops overwriting the seek bar the
     * user is moving; seekToPosition clears it on key release.
     */
    private boolean isSeeking=false;//是否快进中
    /**
     * Set false at the start of setUrl and true only when every player call there completes
     * without IOException; switchRate reads it immediately afterwards.
     */
    private boolean isUrlSet=false;//清晰度地址是否打开成功
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData writes into views (player_title,
        // player_menu_tip) that initView looks up.
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.exoplay_activity_player);
        Log.i(TAG, "进来mediaurlPlayer");
        // 应用运行时，保持屏幕高亮，不锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initView();
        initData();
    }

    private void initData() {
        // startTime is the base of the watch duration sent by reportPlayTime.
        intent = getIntent();
        startTime = System.currentTimeMillis();
        // Without the URL extra, no title, loading page, MediaPlayer or surface callback is set
        // up.
        if (intent.getStringExtra(INTENT_URL)!=null){//媒体地址
            videoUrl = intent.getStringExtra(INTENT_URL);
            primaryUrl = videoUrl;
            videoTitle = intent.getStringExtra( INTENT_VIDEO_TITLE);
            // A non-empty secondary URL enables quality switching: the tip is shown here, and
            // onKeyDown's MENU case checks the same field.
            if (!TextUtils.isEmpty(intent.getStringExtra(INTENT_SECONDARY_URL))){//是否有1080清晰度
                secondaryUrl = intent.getStringExtra(INTENT_SECONDARY_URL);
                player_menu_tip.setVisibility(View.VISIBLE);
            }
            player_title.setText(videoTitle);
            initLoadingPage();
            initPlayer(videoUrl);
        }
        // Starts the updateSpeed loop, which reschedules itself until onDestroy clears the
        // Handler.
        mHandler.sendEmptyMessage(MSG_UPDATE_NET_SPEED);
    }

    /*
    * 初始化播放器控件
    * */
    private void initView() {
        exo_controller = (RelativeLayout) findViewById(R.id.exo_controller);
        exo_video_start = (LinearLayout) findViewById(R.id.exo_video_start);
        exo_duration_current = (TextView) findViewById(R.id.player_current);
        exo_duration_total = (TextView) findViewById(R.id.player_total);
        exo_ll_my_pause_btn = (ImageView)findViewById(R.id.player_play);
        exo_tv_net_speed = (TextView) findViewById(R.id.exo_tv_net_speed);
        exo_seekbar = (SeekBar) findViewById(R.id.player_progress);
        exo_video_loading = (RelativeLayout) findViewById(R.id.exo_video_loading);
        player_menu = (RelativeLayout) findViewById(R.id.player_menu);
        player_start_speed = (TextView) findViewById(R.id.player_start_speed);
        rl_player_choose_number = (RecyclerView) findViewById(R.id.rl_player_choose_number);
        player_start_layout_to_play = (LinearLayout) findViewById(R.id.player_start_layout_to_play);
        exo_video_loading_image = (ImageView) findViewById(R.id.exo_video_loading_image);
        // LinearInterpolator keeps the loading spinner rotating at a constant speed.
        Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.sk_rotate_circle);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        exo_video_loading_image.startAnimation(operatingAnim);
        player_title = (TextView) findViewById(R.id.player_controll_title);

        reality_btn_4k = (Button) findViewById(R.id.reality_btn_4k);
        reality_btn_4k.setOnClickListener(this);

        reality_btn_1080 = (Button) findViewById(R.id.reality_btn_1080);
        reality_btn_1080.setOnClickListener(this);

        player_menu_tip = (TextView) findViewById(R.id.player_menu_tip);
        // Builds the error dialog once, with its fixed message.
        initDialog();
    }

    /*
    * 初始化加载页面
    * */
    private void initLoadingPage() {
        player_start_layout_to_play.setVisibility(View.VISIBLE);//设置加载页面可见
        TextView player_start_extra = (TextView) findViewById(R.id.player_start_extra);
        // Calls equals on the returned market code, so that code must be non-null; the extra text
        // appears only for the value "special".
        if (UtilsTools.getMarketCode(mContext).equals("special")){
            player_start_extra.setText("CIBN-4K专区 运营商加速版");
        }
        player_start_title = (TextView) findViewById(R.id.player_start_title);
        // A space is appended after the title.
        player_start_title.setText(videoTitle+" ");
    }

    /*
    * 初始化播放器对象
    * */
    private void initPlayer(String videoUrl) {
        // The player_view container is hidden and the raw SurfaceView is shown, so video renders
        // through mSurfaceView.
        playerView = findViewById(R.id.player_view);
        playerView.setVisibility(View.GONE);
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
        mSurfaceView.setVisibility(View.VISIBLE);
        // Only the player object is created here; openVideo sets the data source once
        // surfaceCreated fires, because setDisplay needs a live holder.
        mPlayer = new MediaPlayer();
        mSurfaceView.getHolder().setKeepScreenOn(true);
        mSurfaceView.getHolder().addCallback(new SurfaceCallback());
    }

    /*
     * 开始播放
     * */
    private void openVideo() {
        try {
            // reset returns the player to the idle state, so setDataSource is legal even when the
            // surface is recreated and this runs again.
            mPlayer.reset();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(videoUrl);
            mPlayer.setDisplay(mSurfaceView.getHolder());
            // The activity itself implements each listener; mContext is this activity, so the
            // casts hold.
            mPlayer.setOnPreparedListener((MediaPlayer.OnPreparedListener)mContext);
            mPlayer.setOnCompletionListener((MediaPlayer.OnCompletionListener)mContext);
            mPlayer.setOnInfoListener((MediaPlayer.OnInfoListener) mContext);
            mPlayer.setOnErrorListener((MediaPlayer.OnErrorListener) mContext);
            // prepareAsync returns at once; the flow continues in onPrepared.
            mPlayer.prepareAsync();
        } catch (Exception ex) {
        }
    }

    /*
    * SurfaceView回调
    * */
    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceholder) {
            openVideo();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        }

    }

    /*
     * 更新网速
     * */
    public void updateSpeed() {
        // Removing pending messages first keeps a single speed loop, even when this is called
        // directly.
        mHandler.removeMessages(MSG_UPDATE_NET_SPEED);
        // TrafficStats counts bytes received by the whole device, not just this player.
        long tempSum = TrafficStats.getTotalRxBytes();
        if (rxTotal == 0) {
            rxTotal = tempSum;
        } else {
            // Bytes received since the previous sample, taken about DELAYED_MSG_SPEED ms earlier;
            // e.g. totals 10,000,000 then 12,097,152 give 2,097,152, shown as "2MB/s".
            long rxLast = tempSum - rxTotal;
            rxTotal = tempSum;
            // For this one manufacturer, a fixed buffering label replaces the number.
            if (Build.MANUFACTURER.equals("Konka")) {
                exo_tv_net_speed.setText("正在缓冲");
                player_start_speed.setText("正在缓冲");
            } else {
                exo_tv_net_speed.setText(showSpeed(rxLast));
                player_start_speed.setText("缓冲" + showSpeed(rxLast));
            }
        }
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_NET_SPEED, DELAYED_MSG_SPEED);
    }

    /*
    * 格式化网速
    * */
    private String showSpeed(double speed) {
        String speedString;
        // 1048576 bytes is 1 MiB; below it KiB is used, e.g. 512000 gives "500KB/s" and 3145728
        // gives "3MB/s".
        if (speed >= 1048576) {
            speedString = showFloatFormat.format(speed / 1048576) + "MB/s";
        } else {
            speedString = showFloatFormat.format(speed / 1024) + "KB/s";
        }
        return speedString;
    }

    /*
         * 显示控制条
         * */
    private void showController() {
        // Each call restarts the 5 s auto-hide timer, and it closes the episode list and the menu,
        // which share the screen.
        if (!isControllerShow()) {
            exo_controller.setVisibility(View.VISIBLE);
        }
        hideChooseNumber();
        hideMenu();
        mHandler.removeMessages(MSG_HIDE_CONTROLLER);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, DELAYED_MSG_CONTROLLER);
    }

    /*
     * 隐藏进度条
     * */
    private void hideController() {
        if (isControllerShow()) {
            // INVISIBLE keeps the layout space, and each is*Show check tests for VISIBLE only.
            exo_controller.setVisibility(View.INVISIBLE);
        }
    }

    /*
     *是否显示进度条
     * */
    private boolean isControllerShow() {
        return exo_controller.getVisibility() == View.VISIBLE;
    }

    /*
     * 隐藏选集
     * */
    private void hideChooseNumber() {
        if (isChooseNumberShow()) {
            rl_player_choose_number.setVisibility(View.INVISIBLE);
        }
    }

    /*
     * 是否显示选集
     * */
    private boolean isChooseNumberShow() {
        return rl_player_choose_number.getVisibility() == View.VISIBLE;
    }

    /*
     * 显示菜单
     * */
    private void showMenu() {
        // Focus goes to the button of the quality now playing; each call restarts the menu's hide
        // timer.
        if (!isMenuShow()) {
            player_menu.setVisibility(View.VISIBLE);
            if (is4K){
                reality_btn_4k.requestFocus();
            }else {
                reality_btn_1080.requestFocus();
            }
            hideController();
            hideChooseNumber();
        }
        mHandler.removeMessages(MSG_HIDE_MENU);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, DELAYED_MSG_CONTROLLER);
    }

    /*
     * 隐藏菜单
     * */
    private void hideMenu() {
        if (isMenuShow()) {
            player_menu.setVisibility(View.INVISIBLE);
        }
    }

    /*
     * 是否显示菜单
     * */
    private boolean isMenuShow() {
        return player_menu.getVisibility() == View.VISIBLE;
    }

    /*
     * 播放结束
     * */
    private void doVideoEnding() {
        // Finishing leads to onDestroy, which reports watch time and releases the player.
        finish();
    }

    /**
     * 播放准备工作
     */
    private void initReady() {
        // The seek bar works in milliseconds: its max is the duration and its progress is a
        // playback position.
        exo_seekbar.setMax((int) mPlayer.getDuration());
        exo_seekbar.setProgress((int) mPlayer.getCurrentPosition());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                exo_video_start.setVisibility(View.INVISIBLE);
                // percent is a 0 to 100 share of the duration, e.g. 25 on 3,600,000 ms gives a
                // seek to 900,000 ms.
                mPlayer.seekTo((int) (percent * mPlayer.getDuration() / 100));
                exo_seekbar.setProgress((int) (exo_seekbar.getMax() * percent / 100));

                exo_duration_total.setText(StringUtils.generateTime(mPlayer.getDuration()));
                exo_duration_current.setText(StringUtils.generateTime((int) (percent * mPlayer.getDuration() / 100)));
                // Clearing the flag here lets onKeyDown handle keys and sends later prepares
                // straight to startPlayer.
                isFirstReady = false;
                startPlayer();
                hideMenu();//收起设置界面
                // Starts the once-per-second progress loop in mHandler.
                mHandler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, DELAYED_MSG_PROGRESS);
            }
        }, 2000);

    }

    /**
     * 设置播放media的url
     *
     * @param url
     */
    private void setUrl(String url) {
        // Only an IOException leaves isUrlSet false; any other exception passes up to the caller.
        isUrlSet = false;
        try {
            mPlayer.reset();
            mPlayer.setDataSource(url);
            mPlayer.setDisplay(mSurfaceView.getHolder());
            // Preparing leads to onPrepared; with isFirstReady false it calls startPlayer, so the
            // new stream plays from its start, since no seek follows.
            mPlayer.prepareAsync();
            isUrlSet = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换清晰度
     *
     */
    private void switchRate(String type) {
        // Choosing the quality already playing only shows a toast. If setUrl fails, the other URL
        // is loaded again and is4K keeps its value.
        if (type.contains("H265_8M_4K")) {
            if (is4K){
                ToastUtils.showShortToast("当前已是4k清晰度");
                return;
            }else {
                setUrl(primaryUrl);
                if (!isUrlSet) {
                    ToastUtils.showShortToast("切换清晰度失败");
                    setUrl(secondaryUrl);
                    return;
                }
                is4K = true;
            }
        } else if (type.contains("H264_4M_1080")) {
            if (!is4K){
                ToastUtils.showShortToast("当前已是1080清晰度");
                return;
            }else {
                setUrl(secondaryUrl);
                if (!isUrlSet) {
                    ToastUtils.showShortToast("切换清晰度失败");
                    setUrl(primaryUrl);
                    return;
                }
                is4K = false;
            }
        }
        // Reached only after a switch succeeds: the menu closes and the progress loop restarts.
        isFirstReady = false;
        hideMenu();//收起设置界面
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, DELAYED_MSG_PROGRESS);
    }

    /**
     * 不支持4k机器显示的dialog
     */
    private void showNotSupport4kDialog() {
        // show() runs before setContentView because the AlertDialog installs its own layout when
        // shown; setting content afterwards replaces it with a full-screen view.
        final Dialog dlg_comfirm = new AlertDialog.Builder(mContext, R.style.Theme_Transparent).create();
        View view = getLayoutInflater().inflate(R.layout.dialog_not_support_4k, null);
        View ll_root = view.findViewById(R.id.ll_root);
        Button btn__player_comfirm = (Button) view.findViewById(R.id.btn__player_comfirm);
        btn__player_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg_comfirm.dismiss();
            }
        });
        dlg_comfirm.show();
        dlg_comfirm.setContentView(ll_root, new LinearLayout.LayoutParams(ScreenUtil.getInstance(mContext).getScreenWidth(), ScreenUtil.getInstance(mContext).getScreenHeight()));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing left or right commits the position that quickBackward or quickForward moved
        // the seek bar to.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (isControllerShow()) {
                    // The loading overlay appears while the seek is pending; onInfo hides it again
                    // when buffering ends.
                    exo_video_loading.setVisibility(View.VISIBLE);
                }
                seekToPosition();
                break;

            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Until the first prepare is handled, every key is consumed, and back finishes at once.
        if (isFirstReady) {
            if (keyCode == KeyEvent.KEYCODE_BACK)
                mContext.finish();
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                // MENU toggles the quality menu only when a secondary URL exists; it is consumed
                // either way.
                if (!TextUtils.isEmpty(secondaryUrl)) {
                    if (isMenuShow()) {
                        hideMenu();
                    } else {
                        showMenu();
                    }
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                pauseOrPlay();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Seeking by key is blocked while the episode list or the menu has focus.
                if (!isChooseNumberShow() && !isMenuShow())
                    quickBackward();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!isChooseNumberShow() && !isMenuShow())
                    quickForward();
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                // UP hides a visible controller and consumes the key; otherwise it falls through
                // and shows the controller.
                if (isControllerShow()) {
                    hideController();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                break;
            case KeyEvent.KEYCODE_BACK:
                doClickBack();
                return true;
            default:
                break;
        }
        // Keys that fall through bring up the controller, unless an overlay is open.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            if (!isMenuShow() && !isChooseNumberShow()) {
                showController();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
    * 快进
    * */
    private void seekToPosition() {
        // Acts only while the controller is visible; the target is the seek bar's progress in
        // milliseconds.
        if (isControllerShow()) {
            isSeeking = false;
            exo_seekbar.getProgress();
            mPlayer.seekTo(exo_seekbar.getProgress());
        }
    }

    /*
     * 快退
     * */
    private void quickBackward() {
        isSeeking = true;
        // Each step is 1% of the duration, e.g. 6,000 ms on a 600,000 ms video; from progress
        // 4,000 the bar clamps to 0.
        long span = mPlayer.getDuration() / 100;
        long currentPosition = exo_seekbar.getProgress();
        if (exo_seekbar.getProgress() > span) {
            exo_seekbar.setProgress((int) (currentPosition - span));
        } else {
            exo_seekbar.setProgress(0);
        }
        // The label shows the position read before the step, so it lags the bar by one press.
        exo_duration_current.setText(StringUtils.generateTime(currentPosition));
    }

    /*
    * 快进
    * */
    private void quickForward() {
        isSeeking = true;
        long span = mPlayer.getDuration() / 100;
        long currentPosition = exo_seekbar.getProgress();
        // Within one step of the end the bar does not move, e.g. max 600,000, step 6,000, progress
        // 596,000.
        if (exo_seekbar.getProgress() < exo_seekbar.getMax() - span) {
            exo_seekbar.setProgress((int) (currentPosition + span));
        }
        exo_duration_current.setText(StringUtils.generateTime(currentPosition));
    }

    /**
     * 播放或者暂停
     */
    private void pauseOrPlay() {
        if (mPlayer.isPlaying()) {
            pausePlayer();
        } else {
            // startPlayer shows the controller, and resuming then hides it at once.
            startPlayer();
            hideController();
        }
    }

    /*
    * 点击返回
    * */
    private void doClickBack() {
        // The first back closes any open overlay; exit needs a clear screen and a second press.
        if (!isControllerShow() && !isMenuShow() && !isChooseNumberShow()) {
            exitPlayer();
        } else {
            hideController();
            hideMenu();
            hideChooseNumber();
        }
    }

    /**
     * 暂停
     */
    private void pausePlayer() {
        // The loading overlay is hidden while paused; the controller stays up because
        // MSG_HIDE_CONTROLLER hides it only during playback.
        if (exo_video_loading.getVisibility() == View.VISIBLE) {
            exo_video_loading.setVisibility(View.INVISIBLE);
        }
        mPlayer.pause();
        showController();
        exo_ll_my_pause_btn.setImageResource(R.drawable.play);
    }

    /**
     * 开始
     */
    private void startPlayer() {
        // After releasePlayer sets mPlayer to null, this check skips the start.
        if (mPlayer != null) {
            mPlayer.start();
            showController();
            exo_ll_my_pause_btn.setImageResource(R.drawable.pause);
        }
    }

    /**
     * Starts at 0, so the first exit press always shows the toast.
     */
    private long exitTime;

    /*
    * 退出播放
    * */
    private void exitPlayer() {
        // A second press within 3000 ms closes the player: pressing again at +2000 ms finishes,
        // while at +4000 ms it shows the toast again.
        if (System.currentTimeMillis() - exitTime > 3000) {
            Toast.makeText(mContext, "再按一次退出播放器", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            // mPlayer is set to null after release, so later calls that check for null skip the
            // player.
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    private String getTime(long time) {
        Log.d("TAG", "再打印 :getTime");
        String s = "";
        try {
            // Splits milliseconds into fields without zero padding, and days are left out of the
            // output: 3,723,000 ms gives "1:2:3".
            long days = time / (1000 * 60 * 60 * 24);
            long hours = (time - (1000 * 60 * 60 * 24) * days) / (1000 * 60 * 60);
            long minutes = (time - (1000 * 60 * 60 * 24) * days - (1000 * 60 * 60) * hours) / (1000 * 60);
            long seconds = (time - (1000 * 60 * 60 * 24) * days - (1000 * 60 * 60) * hours - (1000 * 60) * minutes) / 1000;
            s = hours + ":" + minutes + ":" + seconds;
        } catch (Exception e) {
        }
        return s;
    }

    private void removeMessages() {
        // A null token removes every pending message and posted runnable, including initReady's
        // delayed start.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        // The Handler is cleared first so that no callback touches mPlayer after it is released
        // and set to null.
        removeMessages();
        reportPlayTime();
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Quality buttons in the menu map to the two type tags.
        switch (view.getId()) {
            case R.id.reality_btn_4k:
                switchRate(TYPE_4K);
                break;
            case R.id.reality_btn_1080:
                switchRate(TYPE_1080);
                break;
        }
    }

    private void initDialog() {
        liveDialog = new LivePlayerDialog(MediaPlayerUrlSpecialActivity.this, R.style.MyDialog);
        liveDialog.setContent("播放流文件出错，请稍后重试~");
    }

    /**
     * 上报播放统计接口
     */
    private void reportPlayTime() {
        // run() is called directly, so the parameters are built on the calling thread and only the
        // request goes to the app's queue.
        new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("localTime", System.currentTimeMillis()+"");
                params.put("seriesCode", intent.getStringExtra("seriesCode"));
                params.put("seriesName", videoTitle);
                params.put("contentId", intent.getStringExtra("contentId"));
                params.put("programType", intent.getStringExtra("programType"));
                params.put("programCode", "");
                params.put("userId", SysConfig.USER_ID);
                params.put("spId", SysConfig.SPID);
                params.put("guid", SysConfig.UUID);
                // Whole seconds since initData, e.g. 95,400 ms gives "95".
                params.put("duration", String.valueOf((System.currentTimeMillis() - startTime)/1000));

                PostRequest reportRequest = new PostRequest(HttpAddress.REPORT_PLAYMSG, params, null);//封装PostRequest
                App.VRequestQueue.add(reportRequest);
            }
        }.run();
    }

    /**
     * Created without a Looper argument, so messages run on the thread that builds the activity,
     * the main thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_PROGRESS: {
                    exo_duration_current.setText(StringUtils.generateTime(mPlayer.getCurrentPosition()));
                    if (!isSeeking){
                        exo_seekbar.setProgress((int) mPlayer.getCurrentPosition());
                    }
                    // Removing before rescheduling keeps one progress loop, even when several
                    // sends overlap.
                    removeMessages(MSG_SHOW_PROGRESS);
                    sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, DELAYED_MSG_PROGRESS);
                    break;
                }
                case MSG_HIDE_CONTROLLER: {
                    // The controller is hidden only during playback, so the controls stay up while
                    // paused.
                    if (mPlayer.isPlaying()) {
                        exo_controller.setVisibility(View.INVISIBLE);
                    }
                    break;
                }
                case MSG_HIDE_CHOOSE_NUMBER:
                    hideChooseNumber();
                    break;
                // Last case, so no break is needed.
                case MSG_UPDATE_NET_SPEED:
                    updateSpeed();
            }
        }
    };

    /**
     * Extra keys that initData reads; the title and secondary URL are read only when the URL extra
     * exists.
     */
    public static final String INTENT_URL = "intent_url";
    public static final String INTENT_VIDEO_TITLE = "intent_video_title";
    public static final String INTENT_SECONDARY_URL = "intent_secondary_url";
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        doVideoEnding();
        isShowLowSpeed = false;
    }
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
        switch (i) {
            // When the first frame renders or buffering ends, the loading overlay is hidden.
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                exo_video_loading.setVisibility(View.INVISIBLE);
                isShowLowSpeed = false;
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
            case 710:
                // The overlay is shown only during playback, so a paused player stays clear.
                if (mPlayer.isPlaying()){
                    exo_video_loading.setVisibility(View.VISIBLE);
                }
                break;
        }
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Only the first prepare runs initReady; later prepares start playback without seeking.
        if (isFirstReady) {
            initReady();
        } else {
            startPlayer();
        }
    }
}
