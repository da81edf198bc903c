/*
 * Plays an HLS stream full screen with ExoPlayer and drives playback from a TV remote through
 * custom overlay views instead of the built-in controller. If a secondary URL is supplied, a menu
 * switches between the launch URL (4K) and that URL (1080). The isFirstReady flag splits the
 * lifecycle: until the first load settles, keys only allow BACK, and afterwards initReady or
 * switchRate start playback and the progress tick. One main-thread Handler runs the
 * self-rescheduling progress and network-speed loops and the controller auto-hide. Renderer or
 * unexpected errors hand the same extras to MediaPlayerUrlSpecialActivity, and onDestroy reports
 * the watch time before releasing the player.
 */
package net.braletor.ott.sk.players;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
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
import net.braletor.ott.sk.app.App;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.dailog.LivePlayerDialog;
import net.braletor.ott.sk.request.HttpAddress;
import net.braletor.ott.sk.request.PostRequest;
import net.braletor.ott.sk.tools.ScreenUtil;
import net.braletor.ott.sk.tools.StringUtils;
import net.braletor.ott.sk.tools.ToastUtils;
import net.braletor.ott.sk.tools.UtilsTools;

/**
 * Receives player state, loading and error callbacks, load events from the HLS source, and clicks
 * from the two quality buttons.
 */
public class PlayerUrlSpecialActivity extends Activity implements Player.Listener, View.OnClickListener, MediaSourceEventListener {
    /**
     * These three extra keys are read in initData and passed unchanged to the fallback activity in
     * onPlayerError.
     */
    public static final String INTENT_VIDEO_TITLE = "intent_video_title";
    public static final String INTENT_URL = "intent_url";
    public static final String INTENT_SECONDARY_URL = "intent_secondary_url";
    private SimpleExoPlayer mPlayer;
    private Activity mContext;

    private PlayerView playerView;
    private RelativeLayout player_menu;
    private TextView player_menu_tip;
    private RelativeLayout exo_controller;

    private TextView exo_duration_current;
    private TextView exo_duration_total;
    private TextView player_start_title;
    private TextView player_start_speed;
    private TextView player_title;
    private TextView exo_tv_net_speed;

    private ImageView exo_ll_my_pause_btn;

    private RecyclerView rl_player_choose_number;
    private LinearLayout exo_video_start;
    private LinearLayout player_start_layout_to_play;

    private Button reality_btn_4k;
    private Button reality_btn_1080;

    private SeekBar exo_seekbar;
    private RelativeLayout exo_video_loading;
    private ImageView exo_video_loading_image;

    /**
     * Time of the last BACK press that showed the exit toast; it is 0 at first, so the first press
     * always shows the toast.
     */
    private long exitTime;

    private LoadControl loadControl;
    private TrackSelector trackSelector;

    private LivePlayerDialog liveDialog;

    /**
     * Set once from the intent and not changed by a quality switch, so the fallback activity
     * always receives the launch URL.
     */
    private String videoUrl;
    /**
     * primaryUrl is the 4K source and secondaryUrl is the 1080 source used by switchRate.
     */
    private String primaryUrl;
    private String secondaryUrl;
    private String videoTitle;
    private Intent intent;
    /**
     * Set in initData and used by reportPlayTime to compute the viewing time in seconds.
     */
    private long startTime;

    /**
     * Delays in milliseconds: 1000 for the progress tick, 5000 for auto-hiding the controller and
     * menu, and 2000 between network-speed samples.
     */
    private static final int DELAYED_MSG_PROGRESS = 1000;
    private static final int DELAYED_MSG_CONTROLLER = 5000;
    private static final int DELAYED_MSG_SPEED = 2000;
    private static final int MSG_SHOW_PROGRESS = 10001;
    private static final int MSG_HIDE_CONTROLLER = 10002;
    private static final int MSG_HIDE_MENU = 10003;
    private static final int MSG_HIDE_CHOOSE_NUMBER = 10004;
    private static final int MSG_UPDATE_NET_SPEED = 10005;

    /**
     * Only the part before the comma is matched by switchRate, through String.contains.
     */
    private final String TYPE_4K = "H265_8M_4K,8M";
    private final String TYPE_1080 = "H264_4M_1080,4M";
    private String TAG = "PlayerLiveAct";
    private Uri mUri;

    /**
     * The pattern prints whole numbers only, so 1.6 is shown as "2".
     */
    private DecimalFormat showFloatFormat = new DecimalFormat("0");
    private boolean speedFlag = true;

    /**
     * Cumulative received-byte count from the previous sample; 0 means no baseline has been taken
     * yet.
     */
    private long rxTotal = 0;
    /**
     * Stays true until the delayed runnable in initReady or a switchRate call clears it; while
     * true, onKeyDown only reacts to BACK and onLoadingChanged keeps calling initReady.
     */
    private boolean isFirstReady = true;
    /**
     * Starts as true because the primary URL plays first; it picks which menu button gets focus
     * and which switch request is refused.
     */
    private boolean is4K = true;
    /**
     * Start position as a percentage of the duration; initReady uses it for the first seek, the
     * seekbar and the time label.
     */
    private float percent = 0;
    /**
     * Set by a D-pad left or right press and cleared when the key is released, so the progress
     * tick leaves the seekbar alone while the user is choosing a position.
     */
    private boolean isSeeking = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView has to run before initData because initData writes to player_menu_tip and
        // player_title.
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.exoplay_activity_player);
        Log.i(TAG, "进来exourlPlayer");

        // Keeps the display awake for the whole activity, paused or playing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initView();
        initData();
    }

    /**
     * If no URL is given, no player is created, and only the network-speed loop is started.
     */
    private void initData() {
        intent = getIntent();
        startTime = System.currentTimeMillis();
        if (intent.getStringExtra(INTENT_URL) != null) {
            videoUrl = intent.getStringExtra(INTENT_URL);
            primaryUrl = videoUrl;
            videoTitle = intent.getStringExtra(INTENT_VIDEO_TITLE);
            // A non-empty secondary URL shows the menu hint; onKeyDown uses the same check before
            // it opens the quality menu.
            if (!TextUtils.isEmpty(intent.getStringExtra(INTENT_SECONDARY_URL))) {
                secondaryUrl = intent.getStringExtra(INTENT_SECONDARY_URL);
                player_menu_tip.setVisibility(View.VISIBLE);
            }

            player_title.setText(videoTitle);
            initLoadingPage();
            // initPlayer creates mPlayer, so it has to run before the source is prepared below.
            initPlayer(videoUrl);
            mUri = Uri.parse(videoUrl);
            // The data source uses a fixed user-agent string and a bandwidth meter, which the
            // adaptive track selector uses to pick an HLS variant.
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(mContext, "Avenger", new DefaultBandwidthMeter.Builder(mContext).build());
            MediaSource videoSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(mUri));
            // Source events are delivered through mHandler on the main thread, which lets
            // onLoadError show the dialog directly.
            videoSource.addEventListener(mHandler, PlayerUrlSpecialActivity.this);
            // Playback stays paused after prepare until startPlayer sets playWhenReady in
            // initReady's delayed runnable.
            mPlayer.prepare(videoSource);
        }
        // Starts the speed loop, which reschedules itself every 2000 ms through
        // MSG_UPDATE_NET_SPEED.
        mHandler.sendEmptyMessage(MSG_UPDATE_NET_SPEED);
    }

    private void initView() {
        exo_controller = (RelativeLayout) findViewById(R.id.exo_controller);
        exo_video_start = (LinearLayout) findViewById(R.id.exo_video_start);
        exo_duration_current = (TextView) findViewById(R.id.player_current);
        exo_duration_total = (TextView) findViewById(R.id.player_total);
        exo_ll_my_pause_btn = (ImageView) findViewById(R.id.player_play);
        exo_tv_net_speed = (TextView) findViewById(R.id.exo_tv_net_speed);
        exo_seekbar = (SeekBar) findViewById(R.id.player_progress);
        exo_video_loading = (RelativeLayout) findViewById(R.id.exo_video_loading);
        player_menu = (RelativeLayout) findViewById(R.id.player_menu);
        player_start_speed = (TextView) findViewById(R.id.player_start_speed);

        rl_player_choose_number = (RecyclerView) findViewById(R.id.rl_player_choose_number);
        player_start_layout_to_play = (LinearLayout) findViewById(R.id.player_start_layout_to_play);

        exo_video_loading_image = (ImageView) findViewById(R.id.exo_video_loading_image);
        // The linear interpolator keeps the loading spinner turning at a constant speed.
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
        // The dialog is built here so it already exists when onLoadError fires.
        initDialog();
    }

    private void initLoadingPage() {
        player_start_layout_to_play.setVisibility(View.VISIBLE);
        TextView player_start_extra = (TextView) findViewById(R.id.player_start_extra);
        // For one market code, a fixed line of promotional text replaces the extra label.
        if (UtilsTools.getMarketCode(mContext).equals("special")) {
            player_start_extra.setText("CIBN-4K专区 运营商加速版");
        }

        player_start_title = (TextView) findViewById(R.id.player_start_title);
        // videoTitle has already been set in initData before this method is called.
        player_start_title.setText(videoTitle + " ");
    }

    private void initPlayer(String url) {
        playerView = (PlayerView) findViewById(R.id.player_view);
        // The built-in controller is turned off; exo_controller and the other views found in
        // initView take its place.
        playerView.setUseController(false);
        playerView.getKeepScreenOn();

        playerView.setResizeMode(3);
        ExoTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory();

        // Adaptive selection lets the player change HLS variant as the measured bandwidth changes.
        trackSelector = new DefaultTrackSelector(mContext, videoTrackSelectionFactory);
        // The allocator trims its memory on reset and hands out buffers in 64 KiB pieces.
        loadControl = new DefaultLoadControl.Builder().setAllocator(new DefaultAllocator(true, 64 * 1024)).build();
        Log.d(TAG, "" + loadControl.getAllocator().getTotalBytesAllocated());
        mPlayer = new SimpleExoPlayer.Builder(mContext).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
        mPlayer.addListener(this);

        playerView.setPlayer(mPlayer);
    }


    //ExoPlayer的监听回调
    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    @Override
    public void onTracksChanged(Tracks tracks) {
    }

    /**
     * Runs when the first load starts; the 2000 ms delay lets the player learn the duration before
     * the seek and the labels use it. For example, with percent 50 and a duration of 600000 ms it
     * seeks to 300000 ms; with percent 0 it starts at 0.
     */
    private void initReady() {
        exo_seekbar.setMax((int) mPlayer.getDuration());
        exo_seekbar.setProgress((int) mPlayer.getCurrentPosition());

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                exo_video_start.setVisibility(View.INVISIBLE);
                mPlayer.seekTo((int) (percent * mPlayer.getDuration() / 100));
                exo_seekbar.setMax((int) mPlayer.getDuration());
                exo_seekbar.setProgress((int) (exo_seekbar.getMax() * percent / 100));
                exo_duration_total.setText(StringUtils.generateTime(mPlayer.getDuration()));
                exo_duration_current.setText(StringUtils.generateTime((int) (percent * mPlayer.getDuration() / 100)));

                // Clearing the flag before startPlayer ends the BACK-only key mode and stops
                // further onLoadingChanged calls from running initReady again.
                isFirstReady = false;
                startPlayer();
                hideMenu();
                // Starts the progress tick, which reschedules itself every 1000 ms.
                mHandler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, DELAYED_MSG_PROGRESS);
            }
        }, 2000);
    }


    /**
     * Replaces the current source with a new HLS source that uses a different user-agent string
     * and no bandwidth meter; the player and its listeners are kept.
     */
    private void setUrl(String url) {
        mUri = Uri.parse(url);
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(mContext, "UserAgent");
        MediaSource videoSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(mUri));
        mPlayer.prepare(videoSource);
    }

    /**
     * A request for the quality already playing shows a toast and returns without reloading. For
     * example, with is4K true, TYPE_1080 sets is4K to false and loads secondaryUrl. A type that
     * matches neither prefix skips the reload but still runs the steps after the if-chain.
     */
    private void switchRate(String type) {
        if (type.contains("H265_8M_4K")) {
            if (is4K) {
                ToastUtils.showShortToast("当前已是4k清晰度");
                return;
            }
            setUrl(primaryUrl);
            is4K = true;
        } else if (type.contains("H264_4M_1080")) {
            if (!is4K) {
                ToastUtils.showShortToast("当前已是1080清晰度");
                return;
            }
            is4K = false;
            setUrl(secondaryUrl);
        }
        // Marks the first load as done, so the loading callback from the new source does not run
        // initReady.
        isFirstReady = false;
        startPlayer();
        hideMenu();
        // If a tick is already pending, the handler merges the two on the next tick because it
        // removes pending MSG_SHOW_PROGRESS messages before rescheduling.
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, DELAYED_MSG_PROGRESS);

    }

    @Override
    public void onPlayerError(com.google.android.exoplayer2.PlaybackException playbackError) {
        // The cast assumes the player reports ExoPlaybackException, so error.type can choose the
        // case.
        ExoPlaybackException error = (ExoPlaybackException) playbackError;
        switch (error.type) {
            // Renderer and unexpected errors start the MediaPlayer-based activity with the same
            // extras and close this one; other error types are only passed here and nothing else
            // happens.
            case ExoPlaybackException.TYPE_RENDERER:
            case ExoPlaybackException.TYPE_UNEXPECTED:
                //jump to MediaPlayer
                Intent actionIntent = new Intent(mContext, MediaPlayerUrlSpecialActivity.class);
                actionIntent.putExtra(INTENT_VIDEO_TITLE, videoTitle);
                actionIntent.putExtra(INTENT_URL, videoUrl);
                actionIntent.putExtra(INTENT_SECONDARY_URL, secondaryUrl);
                startActivity(actionIntent);
                finish();
                break;
            default:
                break;
        }
    }

    private void showNotSupport4kDialog() {
        // Builds a full-screen dialog from a custom layout, and its confirm button only dismisses
        // it.
        final Dialog dlg_comfirm = new AlertDialog.Builder(mContext,R.style.Theme_Transparent).create();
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
        // The content view is set after show() and sized to the screen width and height from
        // ScreenUtil.
        dlg_comfirm.setContentView(ll_root, new LinearLayout.LayoutParams(ScreenUtil.getInstance(mContext).getScreenWidth(), ScreenUtil.getInstance(mContext).getScreenHeight()));
    }

    private void doVideoEnding() {
        // Closing the activity at the end of the stream leads to onDestroy, which reports the play
        // time and releases the player.
        finish();
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Log.d(TAG, "onPlaybackParametersChanged: " + playbackParameters.toString());
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Only loading starts while isFirstReady is true run initReady; after that, this callback
        // does nothing.
        if (isLoading && isFirstReady) {
            initReady();
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            // The spinner is shown only while playback is wanted, so buffering while paused shows
            // no spinner.
            case ExoPlayer.STATE_BUFFERING:
                if (mPlayer.getPlayWhenReady()) {
                    exo_video_loading.setVisibility(View.VISIBLE);
                }
                Log.d(TAG, "onPlayerStateChanged: STATE_BUFFERING");
                break;
            case ExoPlayer.STATE_READY:
                exo_video_loading.setVisibility(View.INVISIBLE);
                Log.d(TAG, "onPlayerStateChanged: STATE_READY");
                break;
            case ExoPlayer.STATE_IDLE:
                Log.d(TAG, "onPlayerStateChanged: STATE_IDLE");
                break;
            case ExoPlayer.STATE_ENDED:
                Log.d(TAG, "onPlayerStateChanged: STATE_ENDED");
                doVideoEnding();
                break;
            default:
                break;
        }
    }

    /**
     * Releasing left or right commits the position chosen by quickBackward or quickForward.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                seekToPosition();
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * While isFirstReady is true, every key is consumed and BACK finishes at once. After that,
     * MENU toggles the quality menu only if a secondary URL exists, UP hides a visible controller,
     * CENTER and ENTER toggle play and pause, LEFT and RIGHT move the seekbar when no menu or
     * chooser is open, and BACK goes to doClickBack.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isFirstReady) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                mContext.finish();
            }
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                    if (!TextUtils.isEmpty(secondaryUrl)) {
                        if (isMenuShow()) {
                            hideMenu();
                        } else {
                            showMenu();
                        }
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (isControllerShow()) {
                        hideController();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    pauseOrPlay();
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (!isChooseNumberShow() && !isMenuShow()) {
                        quickBackward();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (!isChooseNumberShow() && !isMenuShow()) {
                        quickForward();
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    doClickBack();
                    return true;
            }
            // Any other key shows the controller and restarts its 5000 ms auto-hide; while the
            // menu or chooser is visible, this is skipped so focus can move inside them.
            if (keyCode != KeyEvent.KEYCODE_BACK && !isMenuShow() && !isChooseNumberShow()) {
                showController();
            }
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Seekbar units are milliseconds because initReady sets its max to the duration. The
     * controller check matters because a left or right press shows the controller through
     * onKeyDown; if it is hidden, the release is ignored.
     */
    private void seekToPosition() {
        if (isControllerShow()) {
            isSeeking = false;
            mPlayer.seekTo(exo_seekbar.getProgress());
            if (!mPlayer.getPlayWhenReady()) {
                startPlayer();
            }
        }
    }

    /**
     * Each press steps back by 1% of the duration. For example, with 3600000 ms the span is 36000;
     * a progress of 20000 is not above the span, so it is set to 0. The label shows the position
     * from before the step.
     */
    private void quickBackward() {
        isSeeking = true;
        long span = (mPlayer.getDuration() / 100);
        long currentPosition = exo_seekbar.getProgress();
        if (exo_seekbar.getProgress() > span) {
            exo_seekbar.setProgress((int) (currentPosition - span));
        } else {
            exo_seekbar.setProgress(0);
        }
        exo_duration_current.setText(StringUtils.generateTime(currentPosition));
    }

    /**
     * Steps forward by 1% only if that stays inside the bar. For example, with max 3600000 and
     * span 36000, a progress of 3570000 is not below 3564000, so it does not move.
     */
    private void quickForward() {
        isSeeking = true;
        long span = (mPlayer.getDuration() / 100);
        long currentPosition = exo_seekbar.getProgress();
        if (exo_seekbar.getProgress() < exo_seekbar.getMax() - span) {
            exo_seekbar.setProgress((int) (currentPosition + span));
        }
        exo_duration_current.setText(StringUtils.generateTime(currentPosition));
    }

    private void pauseOrPlay() {
        // Pausing leaves the controller visible; resuming hides it at once.
        if (mPlayer.getPlayWhenReady()) {
            pausePlayer();
        } else {
            startPlayer();
            hideController();
        }
    }

    /**
     * The first BACK closes any open overlay; only when none is showing does it go to the
     * double-press exit.
     */
    private void doClickBack() {
        if (!isControllerShow() && !isMenuShow() && !isChooseNumberShow()) {
            exitPlayer();
        } else {
            hideController();
            hideMenu();
            hideChooseNumber();
        }
    }

    private void pausePlayer() {
        // The spinner is hidden so a paused buffer does not look like it is loading.
        if (exo_video_loading.getVisibility() == View.VISIBLE) {
            exo_video_loading.setVisibility(View.INVISIBLE);
        }
        mPlayer.setPlayWhenReady(false);
        // The controller stays up while paused because MSG_HIDE_CONTROLLER hides it only while
        // playWhenReady is true.
        showController();
        exo_ll_my_pause_btn.setImageResource(R.drawable.play);
    }

    private void startPlayer() {
        // The null check covers calls made when no player was created or after releasePlayer.
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(true);
            showController();
            exo_ll_my_pause_btn.setImageResource(R.drawable.pause);
        }
    }

    private void exitPlayer() {
        // Two BACK presses within 3000 ms are needed to close; a slower press shows the toast
        // again and restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 3000) {
            Toast.makeText(mContext, "再按一次退出播放器", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * Clears the player, the selector and the load control so a later startPlayer sees null and
     * does nothing.
     */
    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            trackSelector = null;
            loadControl = null;
        }
    }

    /**
     * Samples the device-wide received-byte count through TrafficStats and shows the difference
     * from the previous sample, about 2000 ms earlier. The first call only records a baseline.
     * Removing pending messages first keeps a single loop running, even when this is called from
     * outside the handler.
     */
    public void updateSpeed() {
        //清除正在刷新消息,防止重复
        mHandler.removeMessages(MSG_UPDATE_NET_SPEED);
        long tempSum = TrafficStats.getTotalRxBytes();
        if (rxTotal == 0) {
            rxTotal = tempSum;
        } else {
            long rxLast = tempSum - rxTotal;
            rxTotal = tempSum;
            // Devices from one manufacturer show a fixed buffering text instead of the measured
            // value.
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

    /**
     * At 1048576 bytes or more, the value is shown in M, otherwise in K. For example, 3145728
     * gives "3M/s" and 512000 gives "500K/s".
     */
    private String showSpeed(double speed) {
        String speedString;
        if (speed >= 1048576) {
            speedString = showFloatFormat.format(speed / 1048576) + "M/s";
        } else {
            speedString = showFloatFormat.format(speed / 1024) + "K/s";
        }
        return speedString;
    }

    /**
     * Showing the controller also closes the chooser and the menu, and moves the auto-hide to 5000
     * ms from now.
     */
    private void showController() {
        if (!isControllerShow()) {
            exo_controller.setVisibility(View.VISIBLE);
        }
        hideChooseNumber();
        hideMenu();
        mHandler.removeMessages(MSG_HIDE_CONTROLLER);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, DELAYED_MSG_CONTROLLER);
    }

    private void hideController() {
        if (isControllerShow()) {
            exo_controller.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isControllerShow() {
        if (exo_controller.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    private void hideChooseNumber() {
        if (isChooseNumberShow()) {
            rl_player_choose_number.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isChooseNumberShow() {
        if (rl_player_choose_number.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    private void showMenu() {
        if (!isMenuShow()) {
            player_menu.setVisibility(View.VISIBLE);
            // Focus goes to the button of the quality that is playing, so D-pad navigation starts
            // there.
            if (is4K) {
                reality_btn_4k.requestFocus();
            } else {
                reality_btn_1080.requestFocus();
            }
            hideController();
            hideChooseNumber();
        }
        mHandler.removeMessages(MSG_HIDE_MENU);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, DELAYED_MSG_CONTROLLER);
    }

    private void hideMenu() {
        if (isMenuShow()) {
            player_menu.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isMenuShow() {
        if (player_menu.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds, but prints only hours, minutes
     * and seconds without zero padding. For example, 3725000 gives "1:2:5".
     */
    private String getTime(long time) {
        Log.d("TAG","再打印 :getTime");
        String s = "";
        try {
            long days = time / (1000 * 60 * 60 * 24);
            long hours = (time - (days * (1000 * 60 * 60 * 24))) / (1000 * 60 * 60);
            long minutes = (time - (days * (1000 * 60 * 60 * 24)) - (hours * (1000 * 60 * 60))) / (1000 * 60);
            long seconds = (time - (days * (1000 * 60 * 60 * 24)) - (hours * (1000 * 60 * 60)) - (minutes * (1000 * 60))) / 1000;
            s = hours + ":" + minutes + ":" + seconds;
        } catch (Exception e) {
            //取整数秒不会出现异常
        }
        return s;
    }

    /**
     * Created while the activity is being built on the main thread, so messages and the posted
     * runnables run on that thread, where views can be changed.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_PROGRESS:
                    exo_duration_current.setText(StringUtils.generateTime(mPlayer.getCurrentPosition()));
                    // The seekbar is left as it is during a D-pad seek, so the tick does not
                    // overwrite the position the user is choosing.
                    if (!isSeeking) {
                        exo_seekbar.setProgress((int) mPlayer.getCurrentPosition());
                    }
                    removeMessages(MSG_SHOW_PROGRESS);
                    sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, DELAYED_MSG_PROGRESS);
                    break;
                case MSG_HIDE_CHOOSE_NUMBER:
                    hideChooseNumber();
                    break;
                case MSG_UPDATE_NET_SPEED:
                    updateSpeed();
                    break;
                case MSG_HIDE_MENU:
                    break;
                case MSG_HIDE_CONTROLLER:
                    // Auto-hide applies only during playback, so a paused controller stays on
                    // screen.
                    if (mPlayer.getPlayWhenReady()) {
                        exo_controller.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void removeMessages() {
        // Clears every pending message and posted runnable, including initReady's delayed start.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        // Messages are stopped before the release, so no tick or delayed runnable touches mPlayer
        // afterwards.
        removeMessages();
        reportPlayTime();
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reality_btn_4k:
                switchRate(TYPE_4K);
                break;
            case R.id.reality_btn_1080:
                switchRate(TYPE_1080);
                break;
        }
    }

    // MediaSourceEventListener Start~

    @Override
    public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        Log.d(TAG, "onLoadStarted: called");
    }

    @Override
    public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        Log.d(TAG, "onLoadCompleted: called");
    }

    @Override
    public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        Log.d(TAG, "onLoadCanceled: called");
    }

    /**
     * Shows the error dialog if it is not already showing; playback is not stopped or retried
     * here.
     */
    @Override
    public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        Log.d(TAG, "onLoadError: called -> " + error.toString());
        if (null != liveDialog && !liveDialog.isShowing()) {
            liveDialog.show();
        }
    }

    @Override
    public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

    }

    @Override
    public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

    }

    // End MediaSourceEventListener

    /**
     * 处理HOME键
     */
    @Override
    protected void onUserLeaveHint() {
        // Leaving with HOME stops the loops and finishes, which still runs onDestroy and the
        // report.
        Log.d(TAG, "onUserLeaveHint: called");
        removeMessages();
        finish();
    }

    /**
     * 初始化dialog
     */
    private void initDialog() {
        liveDialog = new LivePlayerDialog(this, R.style.MyDialog);
        liveDialog.setContent("播放流文件出错，请稍后重试~");
    }

    /**
     * 上报播放信息
     * 1. 时间:localTime + 毫秒时间戳
     * 2. 系列码:seriesCode + String
     * 3. 系列名称:seriesName + String
     * 4. 节目码:contentId + String
     * 5. 节目类型:programType + String
     * 6. 频道码:programCode + ""
     * 7. 用户ID:userId + String
     * 8. 服务商ID:spId + String
     * 9. 设备ID:guid + String(UUID)
     * 10. 观看时长:duration + n秒
     */
    private void reportPlayTime() {

        // The runnable is called directly with run(), so the parameters are built on the calling
        // thread, and only the PostRequest is handed to App.VRequestQueue. Extras that are missing
        // go into the map as null.
        new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("localTime", System.currentTimeMillis() + "");
                params.put("seriesCode", intent.getStringExtra("seriesCode"));
                params.put("seriesName", videoTitle);
                params.put("contentId", intent.getStringExtra("contentId"));
                params.put("programType", intent.getStringExtra("programType"));
                params.put("programCode", "");
                params.put("userId", SysConfig.USER_ID);
                params.put("spId", SysConfig.SPID);
                params.put("guid", SysConfig.UUID);
                // Whole seconds since initData; for example, 95400 ms gives "95".
                params.put("duration", (System.currentTimeMillis() - startTime) / 1000 + "");

                PostRequest reportRequest = new PostRequest(HttpAddress.REPORT_PLAYMSG, params, null);
                App.VRequestQueue.add(reportRequest);
            }
        }.run();

    }
}
