/*
 * Plays an HLS live stream full screen on an ExoPlayer, controlled from a TV remote, using the
 * stream URLs and title passed in the launching intent. onCreate reads the extras, builds the
 * views and the error dialog, then calls initPlayer, which builds the player and calls setUrl. The
 * 4K and 1080P menu buttons call setUrl again to re-prepare the same player with the other URL.
 * One Handler drives the timed UI: a two-second network-speed loop, auto-hiding of the title tip
 * and the quality menu, and a self-repeating progress tick. Player and media-source callbacks
 * toggle the buffering overlay, show the end-of-live panel, hand renderer errors to another
 * activity and show a dialog on load errors. onDestroy stops all timers, reports the watch
 * duration and releases the player.
 */
package net.braletor.ott.sk.players;

import android.content.Intent;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.BaseActivity;
import net.braletor.ott.sk.app.App;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.dailog.LivePlayerDialog;
import net.braletor.ott.sk.request.HttpAddress;
import net.braletor.ott.sk.request.PostRequest;
import net.braletor.ott.sk.tools.ToastUtils;

/**
 * Implements both listener interfaces so one object gets player state changes (added in
 * initPlayer) and per-source load events (added in setUrl).
 */
public class LivePlayerActivity extends BaseActivity implements Player.Listener
        , MediaSourceEventListener {

    private static final String TAG = "LivePlayerActivity";

    private PlayerView playerView;
    private TrackSelector trackSelector;//轨Track选择器
    private LoadControl loadControl; //加载控制器
    private SimpleExoPlayer player;
    /**
     * playUrl is the default stream, which the quality menu treats as 4K; playUrl2 is the 1080P
     * alternative. An empty playUrl2 disables both the menu key and the 1080 button.
     */
    private String playUrl, playUrl2;

    /**
     * Set on each initPlayer call and left at 0 when no player is built, which reportPlayTime
     * reads as a zero duration.
     */
    private long startTime;
    private Intent intent;
    private TextView live_title, tv_speed;
    private ImageView iv_loading;
    /**
     * Every path in onCreate sets this to true, so STATE_ENDED shows the end panel rather than
     * finishing.
     */
    private boolean isLive = true;
    private View layout_endlive,
            layout_video_loading,
            layout_menutip,
            layout_player_menu;
    private Button btn_4k, btn_1080;
    private LivePlayerDialog liveDialog;

    /**
     * Delays in milliseconds for the handler messages below.
     */
    private static final int DELAYED_MSG_CONTROLLER = 5 * 1000;//控制条
    private static final int DELAYED_MSG_PROGRESS = 1000;//进度显示
    private static final int DELAYED_MSG_SPEED = 2 * 1000;//网速显示
    private static final long DELAYED_MSG_TIPS = 3 * 1000;//标题提示

    /**
     * Distinct message codes handled by mHandler; removeMessages relies on them being unique.
     */
    private static final int MSG_HIDE_MENU = 10003;//隐藏控制条
    private static final int MSG_SHOW_PROGRESS = 10001;//显示进度
    private static final int MSG_UPDATE_NET_SPEED = 10005;//更新网速
    private static final int MSG_HIDE_TIPS = 10006;//隐藏标题

    private String conCertTitle;
    /**
     * True until the first loading callback after each prepare. It gates the title tip and the 4K
     * hint, and the quality buttons set it back to true.
     */
    private boolean isFirst = true;
    /**
     * True while playUrl is the prepared source, false while playUrl2 is.
     */
    private boolean is4K = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_player);
        intent = getIntent();
        // A "live" extra of "live" plays playUrl, and "liveEnd" only shows the end panel and
        // builds no player. A missing extra also plays playUrl, and any other value builds
        // nothing.
        String actionString = intent.getStringExtra("live");
        playUrl = intent.getStringExtra("playUrl");
        playUrl2 = intent.getStringExtra("playUrl2");
        conCertTitle = intent.getStringExtra("title");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initView();
        initDialog();
        if (!TextUtils.isEmpty(actionString)) {
            if (actionString.equals("live")) {
                isLive = true;
                if (!TextUtils.isEmpty(playUrl)) {
                    initPlayer(playUrl);
                }
            } else if (actionString.equals("liveEnd")) {
                isLive = true;
                layout_endlive.setVisibility(View.VISIBLE);
            }
        } else {
            isLive = true;
            if (!TextUtils.isEmpty(playUrl))
                initPlayer(playUrl);
        }

        // Starts the speed loop; its first run only records a baseline byte count.
        mHandler.sendEmptyMessage(MSG_UPDATE_NET_SPEED);
    }

    private void initView() {
        layout_endlive = findViewById(R.id.layout_endlive);
        layout_menutip = findViewById(R.id.layout_menutip);
        live_title = (TextView) findViewById(R.id.live_title);
        layout_player_menu = findViewById(R.id.live_player_menu);
        btn_4k = (Button) findViewById(R.id.reality_btn_4k);
        btn_4k.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the 4K stream is already playing this only shows a toast. Otherwise it
                // re-prepares with playUrl and resets isFirst so the title tip shows again.
                if (is4K) {
                    ToastUtils.showShortToast("当前视频已是4K分辨率");
                } else {
                    is4K = true;
                    isFirst = true;
                    setUrl(playUrl);
                }
            }
        });
        btn_1080 = (Button) findViewById(R.id.reality_btn_1080);
        btn_1080.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (is4K) {
                    // Switches only when an alternative URL exists and a player has been built,
                    // because setUrl prepares the existing player.
                    if (!TextUtils.isEmpty(playUrl2) && player != null) {
                        is4K = false;
                        isFirst = true;
                        setUrl(playUrl2);
                    }
                } else {
                    ToastUtils.showShortToast("当前视频已是1080P分辨率");
                }
            }
        });
        layout_video_loading = findViewById(R.id.live_video_loading);
        iv_loading = (ImageView) findViewById(R.id.exo_video_loading_image);
        tv_speed = (TextView) findViewById(R.id.exo_tv_net_speed);
        // 加载动画
        Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.sk_rotate_circle);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        // A linear interpolator keeps the spinner turning at a constant rate with no easing at the
        // ends.
        iv_loading.startAnimation(operatingAnim);
    }

    private void initPlayer(String url) {
        try {
            startTime = System.currentTimeMillis();
            playerView = (PlayerView) findViewById(R.id.live_playerView);
            // The built-in controller is off; all control goes through onKeyDown.
            playerView.setUseController(false);
            playerView.getKeepScreenOn();
            // 3: fill the view
            playerView.setResizeMode(3);
            ExoTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(mContext, trackSelectionFactory);
            // The allocator trims on reset and hands out buffers in 64 KiB segments.
            loadControl = new DefaultLoadControl.Builder().setAllocator(new DefaultAllocator(true, 65536)).build();
            Log.d(TAG, loadControl.getAllocator().getTotalBytesAllocated() + "");
            player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
            player.addListener(this);
            playerView.setPlayer(player);
            // Set before prepare so playback starts as soon as the first data is ready.
            player.setPlayWhenReady(true);
            setUrl(url);
        } catch (Exception ex) {
            // Any setup failure is shown as a toast, and player may still be null afterwards.
            ToastUtils.showShortToast(ex.getMessage().toString());
        }
    }

    private void setUrl(String url) {
        // Each call builds a new data source factory and HLS media source, then prepare swaps it
        // in on the existing player, which starts loading from scratch.
        Uri mUri = Uri.parse(url);
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(mContext, "Avenger",
                new DefaultBandwidthMeter.Builder(mContext).build());
        //直播流是HLS
        MediaSource videoSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(mUri));
        // Passing mHandler makes the load callbacks below run on the thread that owns mHandler.
        videoSource.addEventListener(mHandler, this);
        player.prepare(videoSource);
    }

    /**
     * Created during construction on the main thread, so it runs on the main looper.
     * dispatchMessage handles the codes first, then super passes the message on, which is how
     * posted Runnables (what 0, matching no case) still run.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_PROGRESS:
                    // Removing before resending keeps exactly one tick pending; this case only
                    // reschedules itself once per second.
                    removeMessages(MSG_SHOW_PROGRESS);
                    sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, DELAYED_MSG_PROGRESS);
                    break;
                case MSG_HIDE_MENU:
                    if (isMenuShow()) {
                        hideMenu();
                    }
                    break;
                case MSG_UPDATE_NET_SPEED:
                    updateSpeed();
                    break;
                case MSG_HIDE_TIPS:
                    if (isTipsShow()) {
                        hideTips();
                    }
                    break;
            }
            super.dispatchMessage(msg);
        }
    };

    /**
     * The "0" pattern prints whole numbers with the default half-even rounding, so 1.5 MB prints
     * as "2MB/s".
     */
    private DecimalFormat showFloatFormat = new DecimalFormat("0");

    public void updateSpeed() {
        mHandler.removeMessages(MSG_UPDATE_NET_SPEED);
        // Bytes received by the whole device since boot, not only by this player.
        long tempSum = TrafficStats.getTotalRxBytes();
        // A zero baseline means this is the first sample, so nothing is shown yet. Later calls
        // show the bytes received since the previous tick and move the baseline forward.
        if (rxTotal == 0) {
            rxTotal = tempSum;
        } else {
            long rxLast = tempSum - rxTotal;
            rxTotal = tempSum;
            // Devices reporting this one manufacturer string get a fixed buffering label instead
            // of a figure.
            if (android.os.Build.MANUFACTURER.equals("Konka")) {
                tv_speed.setText("正在缓冲");
            } else {
                tv_speed.setText(showSpeed(rxLast));
            }
        }
        // Reschedules itself every two seconds until removeMessage clears the handler.
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_NET_SPEED, DELAYED_MSG_SPEED);
    }

    private boolean speedFlag = true;

    /**
     * Values of at least 1,048,576 bytes print in MB and anything smaller prints in KB. For
     * example, 524,288 gives 512KB/s and 0 gives 0KB/s.
     */
    private String showSpeed(double speed) {
        String speedString;
        if (speed >= 1024 * 1024) {
            speedString = showFloatFormat.format(((double) speed / (double) (1024 * 1024))) + "MB/s";
        } else {
            speedString = showFloatFormat.format(((double) speed / (double) 1024)) + "KB/s";
        }
        return speedString;
    }

    /**
     * Previous TrafficStats sample; zero means not sampled yet.
     */
    private long rxTotal = 0;

    private void removeMessage() {
        // A null token removes every pending message and Runnable. That stops the speed loop, both
        // hide timers and any delayed progress Runnable.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void releasePlayer() {
        if (player != null) {
            // The fields are nulled after release so the later null checks in the callbacks and
            // buttons skip the player.
            player.release();
        }
        player = null;
        trackSelector = null;
        loadControl = null;
    }

    @Override
    protected void onUserLeaveHint() {
        Log.i(TAG, "onUserLeaveHint");
        // Leaving by Home finishes the activity instead of pausing it, and timers are cleared
        // first.
        removeMessage();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Timers stop before the report and release so no handler work touches a released player
        // or destroyed views.
        removeMessage();
        reportPlayTime();
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    @Override
    public void onTracksChanged(Tracks tracks) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Log.i(TAG, "onLoadingChanged:-" + isLoading);
        try {
            // This hint toasts on every loading callback while isFirst is still true, the 4K
            // stream is playing and an alternative exists.
            if (!TextUtils.isEmpty(playUrl2) && isFirst && is4K) {
                ToastUtils.showShortToast("您的设备若不支持4K在线播放，请切换至【1080P】");
            }
            // The first loading start after a prepare sets the title and shows the tip once. Any
            // later callback schedules a progress tick after 2 s plus 1 s.
            if (isLoading && isFirst) {
                isFirst = false;
                String s = TextUtils.isEmpty(conCertTitle) ? "" : conCertTitle;
                live_title.setText(s);
                showTips();
            } else {
                // Each such call posts a new Runnable, and the progress case deduplicates the
                // ticks they send.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, DELAYED_MSG_PROGRESS);
                    }
                }, 2000);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.i(TAG, "onPlayerStateChanged:-" + playWhenReady + playbackState);
        switch (playbackState) {
            case ExoPlayer.STATE_IDLE:
                //播放器停止
                Log.d(TAG, "onPlayerStateChanged: STATE_IDLE");
                break;
            case ExoPlayer.STATE_BUFFERING:
                //正在缓冲中
                Log.d(TAG, "onPlayerStateChanged: STATE_BUFFERING");
                try {
                    // The overlay shows only while playback is meant to proceed, so after
                    // onLoadError pauses the player, buffering leaves it hidden.
                    if (player.getPlayWhenReady()) {
                        layout_video_loading.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                }

                break;
            case ExoPlayer.STATE_READY:
                //开始到结束之间的时间
                Log.d(TAG, "onPlayerStateChanged: STATE_READY");
                // INVISIBLE hides the overlay but keeps its space in the layout.
                layout_video_loading.setVisibility(View.INVISIBLE);
                break;
            case ExoPlayer.STATE_ENDED:
                //播放结束
                Log.d(TAG, "onPlayerStateChanged: STATE_ENDED");
                // With isLive always true, the end of the stream shows the end-of-live panel and
                // the activity stays open.
                if (isLive) {
                    layout_endlive.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onPlayerError(com.google.android.exoplayer2.PlaybackException playbackError) {
        // Only renderer and unexpected errors are handled, by reopening the same title and both
        // URLs in MediaPlayerUrlSpecialActivity; other types are ignored here.
        ExoPlaybackException error = (ExoPlaybackException) playbackError;
        switch (error.type) {
            case ExoPlaybackException.TYPE_RENDERER:
            case ExoPlaybackException.TYPE_UNEXPECTED:
                Intent actionIntent = new Intent(mContext, MediaPlayerUrlSpecialActivity.class);
                actionIntent.putExtra(MediaPlayerUrlSpecialActivity.INTENT_VIDEO_TITLE, conCertTitle);
                actionIntent.putExtra(MediaPlayerUrlSpecialActivity.INTENT_URL, playUrl);
                actionIntent.putExtra(MediaPlayerUrlSpecialActivity.INTENT_SECONDARY_URL, playUrl2);
                startActivity(actionIntent);
                // Finishing removes this player from the back stack, so Back does not return to
                // it.
                finish();
                break;
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Log.d(TAG, "onPlaybackParametersChanged: " + playbackParameters.toString());
    }

    @Override
    public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        Log.d(TAG, "onLoadStarted: ");
    }

    @Override
    public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        Log.d(TAG, "onLoadCompleted: ");
    }

    @Override
    public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        Log.d(TAG, "onLoadCanceled: ");
    }

    @Override
    public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        Log.d(TAG, "onLoadError: error:" + error);
        //播放错误,播放失败
        if (liveDialog != null && !liveDialog.isShowing()) {
            liveDialog.show();
        }
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

    }

    @Override
    public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

    }

    private void initDialog() {
        // Not cancelable, so the back key cannot dismiss it.
        liveDialog = new LivePlayerDialog(this, R.style.MyDialog);
        liveDialog.setCancelable(false);
    }

    private long exitTime = 0;

    private void exitPlayer() {
        // Two presses within three seconds exit. With exitTime at 10,000, a press at 12,000 (2,000
        // apart) finishes, while a press at 14,000 toasts again and resets it. The first press
        // always toasts because exitTime starts at 0.
        if ((System.currentTimeMillis() - exitTime) > 3000) {
            Toast.makeText(mContext, "再按一次退出播放器", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back works through the layers in order: close the menu, then close the tip, then finish
        // if the end panel shows, else use the double-press exit.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back hides the menu with GONE while hideMenu uses INVISIBLE; isMenuShow is false
                // either way.
                if (layout_player_menu.getVisibility() == View.VISIBLE) {
                    layout_player_menu.setVisibility(View.GONE);
                    return true;
                }
                if (isTipsShow()) {
                    hideTips();
                    return true;
                }
                if (layout_endlive.getVisibility() == View.VISIBLE) {
                    finish();
                    return true;
                }
                exitPlayer();
                return true;
            // The key is consumed even when no 1080P URL exists and the menu stays closed.
            case KeyEvent.KEYCODE_MENU:
                if (!TextUtils.isEmpty(playUrl2)) {
                    showMenu();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Up and down toggle the tip only while the menu is closed. They then fall through
                // to super so focus can still move between the menu buttons.
                if (!isMenuShow() && !isTipsShow()) {
                    showTips();
                    break;
                }
                if (isTipsShow()) {
                    hideTips();
                }
                break;

        }
        return super.onKeyDown(keyCode, event);
    }

    private void showTips() {
        // Each call restarts the three-second hide timer, even when the tip is already visible.
        if (!isTipsShow()) {
            layout_menutip.setVisibility(View.VISIBLE);
        }
        mHandler.removeMessages(MSG_HIDE_TIPS);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_TIPS, DELAYED_MSG_TIPS);
    }

    private void hideTips() {
        if (isTipsShow()) {
            layout_menutip.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isTipsShow() {
        return (layout_menutip.getVisibility() == View.VISIBLE);
    }

    private void showMenu() {
        if (!isMenuShow()) {
            layout_player_menu.setVisibility(View.VISIBLE);
            // Focus goes to the button for the stream now playing. The five-second hide timer
            // restarts only when showMenu is called, not when focus moves.
            if (is4K) {
                btn_4k.requestFocus();
            } else {
                btn_1080.requestFocus();
            }
        }
        mHandler.removeMessages(MSG_HIDE_MENU);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, DELAYED_MSG_CONTROLLER);
    }

    private void hideMenu() {
        if (isMenuShow()) {
            layout_player_menu.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isMenuShow() {
        return (layout_player_menu.getVisibility() == View.VISIBLE);
    }

    private void reportPlayTime() {
        // run() is called directly, so the parameters are built on the calling thread, which is
        // the main thread when called from onDestroy. Only the request is queued.
        new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("localTime", System.currentTimeMillis() + "");
                // These come from the launching intent, so a missing extra puts a null value into
                // the map.
                params.put("seriesCode", intent.getStringExtra("seriesCode"));
                params.put("seriesName", conCertTitle);
                params.put("contentId", intent.getStringExtra("contentId"));
                params.put("programType", intent.getStringExtra("programType"));
                params.put("programCode", "");
                params.put("userId", SysConfig.USER_ID);
                params.put("spId", SysConfig.SPID);
                params.put("guid", SysConfig.UUID);
                // 获取结束时间
                long endTime = System.currentTimeMillis();
                // Whole seconds since the last initPlayer, truncated, or 0 if no player was built.
                // For example, 95,400 ms gives 95.
                Long duration = startTime == 0 ? 0L : (endTime - startTime) / 1000;
                params.put("duration", String.valueOf(duration));
                // The request goes to HttpAddress.REPORT_PLAYMSG via the app-wide
                // App.VRequestQueue.
                PostRequest reportRequest = new PostRequest(HttpAddress.REPORT_PLAYMSG, params, null);
                App.VRequestQueue.add(reportRequest);
            }
        }.run();
    }
}
