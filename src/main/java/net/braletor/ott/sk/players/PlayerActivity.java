/*
 * Plays an HLS episode full screen for a remote-driven TV app. initData fetches the series details
 * by content id and picks the episode and resume percent. API_CDN_URL then fetches play URLs,
 * setUrl picks one by codec and initPlayer builds or reuses the ExoPlayer; the first loading
 * callback runs initReady, which seeks to the resume point and starts playback. mHandler drives
 * the repeating work: a progress tick, a network-speed sample, auto-hiding of the controller and
 * episode strip, and a low-speed tip. release() clears the handler, posts watch history and play
 * time, and frees the player.
 */
package net.braletor.ott.sk.players;

import android.app.Activity;
import android.app.Dialog;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.adapter.PlayerAdapter;
import net.braletor.ott.sk.app.App;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.event.PlayerExitEvent;
import net.braletor.ott.sk.model.CDNModel;
import net.braletor.ott.sk.model.DeviceModel;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.model.SimpleDetailNew;
import net.braletor.ott.sk.request.HttpAddress;
import net.braletor.ott.sk.request.PostRequest;
import net.braletor.ott.sk.tools.LogUtils;
import net.braletor.ott.sk.tools.ScreenUtil;
import net.braletor.ott.sk.tools.StringUtils;
import net.braletor.ott.sk.tools.ToastUtils;
import net.braletor.ott.sk.tools.UtilsTools;
import app.widget.SpaceItemDecoration;

public class PlayerActivity extends Activity implements Player.Listener, MediaSourceEventListener, View.OnClickListener {

    private String TAG = "PlayerActivity";
    /**
     * Delays in milliseconds: progress refreshes every 1000, speed is sampled every 2000, the
     * controller hides after 5000 and the episode strip after 10000.
     */
    private static final int DELAYED_MSG_PROGRESS = 1000;
    private static final int DELAYED_MSG_SPEED = 2000;
    private static final int DELAYED_MSG_CONTROLLER = 5000;
    private static final int DELAYED_MSG_CHOOSE_NUMBER = 10000;

    /**
     * Message ids handled by mHandler.handleMessage; each repeating or timed behaviour in this
     * activity is one of these messages.
     */
    private static final int MSG_SHOW_PROGRESS = 10001;
    private static final int MSG_HIDE_CONTROLLER = 10002;
    private static final int MSG_HIDE_CHOOSE_NUMBER = 10004;
    private static final int MSG_UPDATE_NET_SPEED = 10005;
    private static final int MSG_TIP_LOW_SPEED = 10006;

    private DefaultTrackSelector mTrackSelector;
    private DefaultDataSourceFactory mDataSourceFactory;
    private ExoPlayer mPlayer;

    private Activity mContext;

    private LinearLayout exo_video_start;
    private ImageView exo_ll_my_pause_btn;

    private RelativeLayout exo_controller;
    private RelativeLayout exo_video_loading;

    private TextView exo_duration_current;
    private TextView exo_duration_total;

    private SeekBar exo_seekbar;

    private TextView exo_tv_net_speed;

    private ImageView exo_video_loading_image;

    private Dialog dlg;
    private long exitTime;

    private String videoTitle;
    private String videoUrl;

    private TextView player_title;

    /**
     * Resolution values sent as the "resolution" parameter of the CDN request; is4K selects
     * between them.
     */
    private final String TYPE_4K = "H265_8M_4K,8M";
    private final String TYPE_1080 = "H264_4M_1080,4M";
    /**
     * Pattern "0" rounds to a whole number, so 1.6 MB is shown as "2".
     */
    private DecimalFormat showFloatFormat = new DecimalFormat("0");
    /**
     * TrafficStats total from the previous sample; 0 means no sample has been taken yet, so the
     * first updateSpeed call only primes it.
     */
    private long rxTotal = 0;

    /**
     * True from each new CDN URL until initReady's delayed runnable has run. It gates initReady
     * and makes onKeyDown swallow every key except BACK.
     */
    private boolean isFirstReady = true;
    private boolean is4K = true;
    private RelativeLayout player_menu;
    private RecyclerView rl_player_choose_number;
    private boolean canChooseNumber = false;
    /**
     * Adapter position of the episode item that last had focus; -1 until any item is focused.
     * showChooseNumber and dispatchKeyEvent both read it.
     */
    private int chooseNumberAdapterSelectedPos = -1;

    private TextView player_start_speed;
    /**
     * Number of episode items the strip is sized to show at once.
     */
    private static int adapterScreenItemCount = 7;
    private int currentTvSeries;
    private PlayerAdapter playerAdapter;
    /**
     * Resume point as a percent (0 to 100) of the duration. It comes from the server for the first
     * episode only and is reset to 0 for every later episode.
     */
    private float percent = 0;
    private String contentId = "";

    private long startTime;

    private LinearLayout player_start_layout_to_play;
    private TextView player_start_title;
    private TextView player_start_current;
    private List<SimpleDetailNew.ProgramsBean> programs;

    private String seriesCode = "";
    private String programType = "";

    /**
     * True while left/right keys preview a position on the seekbar, so the progress tick does not
     * overwrite it before seekToPosition commits it.
     */
    private boolean isSeeking = false;
    /**
     * Lets only the first CDN response keep the server's resume percent.
     */
    private boolean isFirstIntoActivity = true;
    public static final String INTENT_CONTENT_ID = "intent_content_id";
    public static final String INTENT_CURRENT = "intent_current";

    private SimpleDetailNew singleDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.exoplay_activity_player);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        startTime = System.currentTimeMillis();
        initView();
        initData();
    }

    private void initData() {
        contentId = getIntent().getStringExtra(INTENT_CONTENT_ID);
        HashMap<String, String> postMap = new HashMap<>();
        postMap.put("contentId", contentId);
        postMap.put("volumnCount", "");
        postMap.put("userId", SysConfig.USER_ID);
        postMap.put("guid", SysConfig.UUID);

        // On code 0 the details are parsed and the episode is chosen: INTENT_CURRENT wins, and
        // otherwise getCurrentTvSeries picks one. Any other code leaves the loading screen up and
        // does nothing more.
        PostRequest postRequest = new PostRequest(HttpAddress.SIMPLE_DETAIL, postMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "detail:" + response);
                ResultModel re = new ResultModel(response);
                if (re.getCode() == 0) {
                    singleDetails = JSON.parseObject(re.getData(), SimpleDetailNew.class);
                    videoTitle = singleDetails.getSeriesTitle();
                    currentTvSeries = getIntent().getIntExtra(INTENT_CURRENT, getCurrentTvSeries(singleDetails));
                    // An empty percent means 0, and "37.5" becomes 37.5. Values of 99.99 and above
                    // count as finished, so playback restarts from 0.
                    String p = singleDetails.getPrograms().get(currentTvSeries).getPercent();
                    if (TextUtils.isEmpty(p)) {
                        percent = 0;
                    } else {
                        percent = Float.parseFloat(p);
                    }
                    if (percent >= 99.99f) {
                        percent = 0;
                    }
                    seriesCode = singleDetails.getSeriesCode();
                    programType = singleDetails.getProgramType();
                    programs = singleDetails.getPrograms();
                    // initLoadingPage has to run before API_CDN_URL, because its callback's
                    // setStartView writes to the views found there. programs has to be set before
                    // initChooseNumber checks its size.
                    initLoadingPage();
                    initChooseNumber();
                    API_CDN_URL();
                }
            }
        });
        App.VRequestQueue.add(postRequest);
        // Starts the speed sampling loop right away, whatever the detail request returns.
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
        //设置匀速旋转动画
        final Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.sk_rotate_circle);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        exo_video_loading_image.startAnimation(operatingAnim);
        player_title = (TextView) findViewById(R.id.player_controll_title);
    }

    private void initLoadingPage() {
        ((TextView) findViewById(R.id.player_start_extra)).setText("CIBN-4K专区 运营商加速版");
        player_start_title = (TextView) findViewById(R.id.player_start_title);
        player_start_current = (TextView) findViewById(R.id.player_start_current);
    }

    private void initChooseNumber() {
        // The picker exists only with more than one program. Otherwise the strip is GONE, which
        // keeps isChooseNumberShow false, so DOWN never opens it.
        canChooseNumber = (programs != null && programs.size() > 1);
        if (canChooseNumber) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            final int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.px64);
            rl_player_choose_number.addItemDecoration(new SpaceItemDecoration(spacingInPixels, 0));
            rl_player_choose_number.setLayoutManager(layoutManager);
            playerAdapter = new PlayerAdapter(mContext, singleDetails, currentTvSeries);
            rl_player_choose_number.setAdapter(playerAdapter);
            ViewTreeObserver vto = rl_player_choose_number.getViewTreeObserver();
            // One-shot layout pass that sizes the strip to the visible count. With 7 items 120px
            // wide and 64px spacing, the width is 7*120 + 7*64 = 1288px. The listener removes
            // itself so the width is set once.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int width = rl_player_choose_number.getChildAt(0).getWidth();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_player_choose_number.getLayoutParams();
                    layoutParams.width = adapterScreenItemCount * width + adapterScreenItemCount * spacingInPixels;
                    rl_player_choose_number.setLayoutParams(layoutParams);
                    rl_player_choose_number.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            playerAdapter.setOnItemClickListener(new PlayerAdapter.onRecycleViewItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (singleDetails.getPrograms().get(position).getCheckStatus() == 2) {
                        ToastUtils.showShortToast("该节目已下线");
                        hideChooseNumber();
                    } else if (currentTvSeries == position) {
                        hideChooseNumber();
                    } else {
                        currentTvSeries = position;
                        API_CDN_URL();
                    }
                }
            });
            playerAdapter.setOnFocusChangeListener(new PlayerAdapter.onItemFocusChangeListener() {
                @Override
                public void onItemFocus(View view, int position) {
                    LogUtils.d(TAG, "position  == " + position);
                    chooseNumberAdapterSelectedPos = position;
                }
            });
        }else{
            rl_player_choose_number.setVisibility(View.GONE);
        }
    }


    /**
     * Reports play info each time it is called, so once per new URL. The first call builds the
     * player with an adaptive track selector and attaches the listener and the view. Later calls
     * reuse the player and prepare a new HLS source, which replaces the current one.
     */
    private void initPlayer() {
        reportPlayInfo();
        if (mPlayer == null) {
            ExoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
            mTrackSelector = new DefaultTrackSelector(mContext, videoTrackSelectionFactory);
            mDataSourceFactory = new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, mContext.getPackageName()));
            mPlayer = new SimpleExoPlayer.Builder(mContext).setTrackSelector(mTrackSelector).build();
            // Adaptive load events arrive on a main-thread Handler and go to this activity's
            // MediaSourceEventListener methods.
            MediaSource source = new HlsMediaSource.Factory(mDataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(videoUrl)));
            source.addEventListener(new Handler(), this);
            mPlayer.prepare(source);
            mPlayer.addListener(this);
            mPlayer.setPlayWhenReady(true);
            PlayerView playerView = (PlayerView) findViewById(R.id.player_view);
            // The built-in controller is off because this activity draws its own exo_controller
            // overlay.
            playerView.setUseController(false);
            playerView.getKeepScreenOn();
            // RESIZE_MODE_FILL stretches the video to the whole view without keeping its aspect
            // ratio.
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            playerView.setPlayer((SimpleExoPlayer) mPlayer);
        } else {
            MediaSource source = new HlsMediaSource.Factory(mDataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(videoUrl)));
            source.addEventListener(new Handler(), this);
            mPlayer.prepare(source);
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    @Override
    public void onTracksChanged(Tracks tracks) {

    }

    /**
     * Loading that starts while isFirstReady is set triggers the resume and start sequence in
     * initReady.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {
        if (isLoading && isFirstReady)
            initReady();
    }

    /**
     * Samples the device-wide received byte count (TrafficStats.getTotalRxBytes) and shows the
     * difference since the previous sample, which is about two seconds earlier, through showSpeed.
     * Removing pending messages first keeps a single tick in flight.
     */
    public void updateSpeed() {
        mHandler.removeMessages(MSG_UPDATE_NET_SPEED);
        long tempSum = TrafficStats.getTotalRxBytes();
        if (rxTotal == 0) {
            rxTotal = tempSum;
        } else {
            long rxLast = tempSum - rxTotal;
            rxTotal = tempSum;
            // Devices from one specific manufacturer get a fixed buffering label instead of a
            // rate.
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
     * A value of 1048576 or more is shown in MB, anything less in KB. For example, 524288 gives
     * "512KB/s", and 1572864 (1.5) rounds half-even to "2MB/s".
     */
    private String showSpeed(long speed) {
        String speedString;
        if (speed >= 1048576) {
            speedString = showFloatFormat.format((double) speed / (double) 1048576) + "MB/s";
        } else {
            speedString = showFloatFormat.format((double) speed / (double) 1024) + "KB/s";
        }
        return speedString;
    }

    /**
     * Every call re-arms the 5-second hide timer, so each key press extends how long the overlay
     * stays. The strip and the menu are hidden so only one panel shows at a time.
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
        return exo_controller.getVisibility() == View.VISIBLE;
    }

    /**
     * Acts only from VISIBLE, so a strip that is GONE (single program) stays GONE.
     */
    private void hideChooseNumber() {
        if (isChooseNumberShow()) {
            rl_player_choose_number.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isChooseNumberShow() {
        return rl_player_choose_number.getVisibility() == View.VISIBLE;
    }

    /**
     * When the strip opens, it scrolls so the current episode sits in view and then focuses a
     * child. Child indexes count visible children, not adapter positions. With 20 programs and
     * current 3, it scrolls to 9 and focuses child 0 (item 3). With current 17, it scrolls to 19
     * and focuses child 17-(20-7)=4 (item 17). When the strip is already visible, only the
     * 10-second hide timer is re-armed.
     */
    private void showChooseNumber() {
        if (!isChooseNumberShow()) {
            rl_player_choose_number.setVisibility(View.VISIBLE);
            int focusPosition = 0;
            int scrollPosition;
            if (chooseNumberAdapterSelectedPos <= currentTvSeries) {
                if (currentTvSeries + (adapterScreenItemCount - 1) < programs.size()) {
                    scrollPosition = currentTvSeries + (adapterScreenItemCount - 1);
                } else {
                    scrollPosition = programs.size() - 1;
                    if (programs.size() <= 7) {
                        focusPosition = currentTvSeries;
                    } else {
                        focusPosition = currentTvSeries - (programs.size() - adapterScreenItemCount);
                    }
                }
            } else {
                scrollPosition = currentTvSeries;
            }
            rl_player_choose_number.scrollToPosition(scrollPosition);
            final int finalFocusPosition = focusPosition;
            ViewTreeObserver vto = rl_player_choose_number.getViewTreeObserver();
            // Focus is requested after the next layout, because the scrolled children do not exist
            // until then.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    View child = rl_player_choose_number.getChildAt(finalFocusPosition);
                    if (child != null) {
                        child.requestFocus();
                    }
                    rl_player_choose_number.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            hideController();
            hideMenu();
        }
        mHandler.removeMessages(MSG_HIDE_CHOOSE_NUMBER);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_CHOOSE_NUMBER, DELAYED_MSG_CHOOSE_NUMBER);
    }

    private void hideMenu() {
        if (isMenuShow()) {
            player_menu.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isMenuShow() {
        return player_menu.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows a full-screen, non-cancelable dialog whose exit button finishes the activity, and
     * pauses playback behind it.
     */
    private void netErrorDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_neterror, null);
        RelativeLayout exit = (RelativeLayout) view.findViewById(R.id.loading_exit);
        TextView netTitle = (TextView) view.findViewById(R.id.net_error_title);
        netTitle.setText(getString(R.string.net_error_title));
        TextView backConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        backConfirm.setText(getString(R.string.confirm));
        LinearLayout ll_root = (LinearLayout) view.findViewById(R.id.loading_ll);
        exit.requestFocus();
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Dialog dlg = new Dialog(mContext, R.style.Theme_Transparent);
        dlg.setCancelable(false);
        dlg.setContentView(ll_root, new LinearLayout.LayoutParams(ScreenUtil.getInstance(mContext).getScreenWidth(), ScreenUtil.getInstance(mContext).getScreenHeight()));
        dlg.show();
        pausePlayer();
    }

    /**
     * Buffering shows the spinner only while play is wanted. The first buffering in a stretch arms
     * the 10-second low-speed tip, and READY, IDLE and ENDED clear the flag, so the tip shows only
     * if the flag is still set when it fires.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case ExoPlayer.STATE_IDLE:
                Log.d(TAG, "onPlayerStateChanged: STATE_IDLE");
                isShowLowSpeed = false;
                break;
            case ExoPlayer.STATE_BUFFERING:
                if (mPlayer.getPlayWhenReady()) {
                    exo_video_loading.setVisibility(View.VISIBLE);
                }
                if (!isShowLowSpeed) {
                    isShowLowSpeed = true;
                    mHandler.sendEmptyMessageDelayed(MSG_TIP_LOW_SPEED, 10 * 1000);
                }
                Log.d(TAG, "onPlayerStateChanged: STATE_BUFFERING");
                break;
            case ExoPlayer.STATE_ENDED:
                Log.d(TAG, "onPlayerStateChanged: STATE_ENDED");
                doVideoEnding();
                isShowLowSpeed = false;
                break;
            case ExoPlayer.STATE_READY:
                exo_video_loading.setVisibility(View.INVISIBLE);
                Log.d(TAG, "onPlayerStateChanged: STATE_READY");
                isShowLowSpeed = false;
                break;
        }
    }

    /**
     * Set while a low-speed tip is pending; MSG_TIP_LOW_SPEED checks it before showing the toast.
     */
    private boolean isShowLowSpeed = false;

    /**
     * Plays the next episode unless this is the last one or there is no program list, in which
     * case the activity finishes.
     */
    private void doVideoEnding() {
        if (programs != null && currentTvSeries != programs.size() - 1) {
            playNext();
        } else {
            finish();
        }
    }

    /**
     * Sets the seekbar in milliseconds of the duration. After a 2-second delay it seeks to the
     * resume percent, starts playback, marks the current episode in the adapter and starts the
     * 1-second progress tick. With a duration of 3,600,000 ms and percent 25, it seeks to 900,000
     * ms.
     */
    private void initReady() {
        exo_seekbar.setMax((int) mPlayer.getDuration());
        exo_seekbar.setProgress((int) mPlayer.getCurrentPosition());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                exo_video_start.setVisibility(View.INVISIBLE);
                mPlayer.seekTo((int) ((mPlayer.getDuration() * percent) / 100));
                exo_seekbar.setMax((int) mPlayer.getDuration());
                exo_seekbar.setProgress((int) (exo_seekbar.getMax() * percent / 100));
                exo_duration_total.setText(StringUtils.generateTime(mPlayer.getDuration()));
                exo_duration_current.setText(StringUtils.generateTime((int) ((mPlayer.getDuration() * percent) / 100)));
                isFirstReady = false;
                startPlayer();
                if (canChooseNumber) {
                    playerAdapter.setCurrent(currentTvSeries);
                    playerAdapter.notifyDataSetChanged();
                }
                hideMenu();
                mHandler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, DELAYED_MSG_PROGRESS);
            }
        }, DELAYED_MSG_PROGRESS * 2);
    }

    @Override
    public void onPlayerError(com.google.android.exoplayer2.PlaybackException playbackError) {
        ExoPlaybackException error = (ExoPlaybackException) playbackError;
        switch (error.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                netErrorDialog();
                break;
            case ExoPlaybackException.TYPE_RENDERER:
            case ExoPlaybackException.TYPE_UNEXPECTED:
                mPlayer.release();
                reportExoError(error.getCause().toString());
                showErrorDialog();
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


    /**
     * Releasing left or right commits the previewed seekbar position.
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
     * The handler is created on the main thread at field init, so every message runs there. The
     * progress tick reschedules itself each second. The controller auto-hides only while playing,
     * so it stays on screen when paused.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_PROGRESS:
                    exo_duration_current.setText(StringUtils.generateTime(mPlayer.getCurrentPosition()));
                    if (!isSeeking) {
                        exo_seekbar.setProgress((int) mPlayer.getCurrentPosition());
                    }
                    removeMessages(MSG_SHOW_PROGRESS);
                    sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, DELAYED_MSG_PROGRESS);
                    break;
                case MSG_HIDE_CONTROLLER:
                    if (mPlayer.getPlayWhenReady()) {
                        exo_controller.setVisibility(View.INVISIBLE);
                    }
                    break;
                case MSG_HIDE_CHOOSE_NUMBER:
                    hideChooseNumber();
                    break;
                case MSG_UPDATE_NET_SPEED:
                    updateSpeed();
                    break;
                case MSG_TIP_LOW_SPEED:
                    if (isShowLowSpeed) {
                        ToastUtils.showShortToastSafe("您的网络不太稳定哦~");
                        isShowLowSpeed = false;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Until the first start sequence has run, every key is consumed, and BACK finishes the
        // activity.
        if (isFirstReady) {
            if (keyCode == KeyEvent.KEYCODE_BACK)
                mContext.finish();
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                doClickBack();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (!isChooseNumberShow() && !isMenuShow())
                    quickBackward();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!isChooseNumberShow() && !isMenuShow())
                    quickForward();
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (!isMenuShow() && canChooseNumber) {
                    showChooseNumber();
                    return true;
                }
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
            case KeyEvent.KEYCODE_MENU:
                return true;
        }
        // Left/right and unlisted keys (except KEYCODE_UNKNOWN) show the controller when no panel
        // is open; while the strip is open, they re-arm its hide timer instead.
        if (!isMenuShow() && !isChooseNumberShow() && keyCode != 0) {
            showController();
        }
        if (isChooseNumberShow()) {
            showChooseNumber();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (rl_player_choose_number.getVisibility() == View.VISIBLE && chooseNumberAdapterSelectedPos >= 0) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    View leftChild = rl_player_choose_number.getLayoutManager().findViewByPosition(chooseNumberAdapterSelectedPos);
                    if (leftChild != null) {
                        leftChild.requestFocus();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    View child = rl_player_choose_number.getLayoutManager().findViewByPosition(chooseNumberAdapterSelectedPos);
                    if (child != null) {
                        child.requestFocus();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Builds the episode label from the exhibition type. Type 1 gives "第N集" with a 1-based N. Type
     * 2 uses the program's own label, or falls back to the year prefix and an issue number. Type 3
     * always uses the year and issue form; for example, releaseYear "2019-05" with index 2 gives
     * "2019第3期". Other types get an empty label, and the label is shown only with more than one
     * program.
     */
    private void setStartView() {
        String series = "";
        switch (singleDetails.getExhibitionType()) {
            case 1:
                series = "第" + (currentTvSeries + 1) + "集";
                break;
            case 2:
                if (!TextUtils.isEmpty(singleDetails.getPrograms().get(currentTvSeries).getVarietyime())) {
                    series = singleDetails.getPrograms().get(currentTvSeries).getVarietyime();
                } else {
                    // Takes the first four characters of releaseYear; a missing year gives no prefix.
                    series = (singleDetails.getReleaseYear() == null ? "" : singleDetails.getReleaseYear().substring(0, Math.min(4, singleDetails.getReleaseYear().length()))) + "第" + (currentTvSeries + 1) + "期";
                }
                break;
            case 3:
                series = (singleDetails.getReleaseYear() == null ? "" : singleDetails.getReleaseYear().substring(0, Math.min(4, singleDetails.getReleaseYear().length()))) + "第" + (currentTvSeries + 1) + "期";
                break;
        }
        if (programs != null && programs.size() > 1) {
            player_start_current.setText(series);
            player_title.setText(videoTitle + " " + series);
        } else {
            player_start_current.setText("");
            player_title.setText(videoTitle);
        }
        player_start_title.setText(videoTitle);
        player_start_layout_to_play.setVisibility(View.VISIBLE);
    }

    /**
     * Requests play URLs for programs[currentTvSeries]. A success chooses the "265" or "264" node
     * by the FORMAT_265 preference (default true) and sets isFirstReady so the next loading runs
     * initReady. Any non-zero code shows a toast and finishes.
     */
    private void API_CDN_URL() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", SysConfig.USER_ID);
        params.put("guid", SysConfig.UUID);
        params.put("contentId", contentId);
        params.put("programCode", programs.get(currentTvSeries).getProgramCode());
        params.put("resolution", is4K ? TYPE_4K : TYPE_1080);
        PostRequest postRequest = new PostRequest(HttpAddress.APP_CDNS, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                ResultModel re = new ResultModel(response);
                if (re.getCode() == 0) {
                    CDNModel bean = new CDNModel(re.getData());
                    ArrayList<CDNModel.CDNNode> urls = bean.getUrls();
                    if (App.spUtils.getBoolean("FORMAT_265", true)) {
                        setUrl(urls, "265");
                    } else {
                        setUrl(urls, "264");
                    }
                    if (isFirstIntoActivity) {
                        isFirstIntoActivity = false;
                    } else {
                        percent = 0;
                    }
                    isFirstReady = true;
                    exo_video_start.setVisibility(View.VISIBLE);
                    setStartView();
                } else {
                    ToastUtils.showShortToast("继续观看请开通会员");
                    finish();
                }
            }
        });
        App.VRequestQueue.add(postRequest);
    }

    /**
     * Every node whose code matches sets videoUrl and calls initPlayer. videoUrl is checked only
     * after the loop, and when it is empty the activity shows an error box and finishes.
     */
    private void setUrl(ArrayList<CDNModel.CDNNode> urls, String s) {
        for (int i = 0; i < urls.size(); i++) {
            if (urls.get(i).getCode().equals(s)) {
                videoUrl = urls.get(i).getPlayUrl();
                initPlayer();
            }
        }
        if (TextUtils.isEmpty(videoUrl)) {
            UtilsTools.MsgBox(mContext, "播放失败，错误代码404");
            finish();
        }
    }

    /**
     * Callers call this only when a next episode exists. An offline next episode ends playback
     * with a toast.
     */
    private void playNext() {
        currentTvSeries++;
        if (singleDetails.getPrograms().get(currentTvSeries).getCheckStatus() == 2) {
            ToastUtils.showShortToast("播放错误");
            finish();
        } else {
            API_CDN_URL();
        }
    }

    /**
     * Commits only while the controller is visible, clears isSeeking so the tick resumes updating
     * the seekbar, and restarts playback if it was paused.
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
     * Each step is 1% of the duration. With 3,600,000 ms, that is 36,000 ms, and a progress of
     * 20,000 is clamped to 0.
     */
    private void quickBackward() {
        isSeeking = true;
        long span = mPlayer.getDuration() / 100;
        long currentPosition = exo_seekbar.getProgress();
        if (exo_seekbar.getProgress() > span) {
            exo_seekbar.setProgress((int) (currentPosition - span));
        } else {
            exo_seekbar.setProgress(0);
        }
        exo_duration_current.setText(StringUtils.generateTime(currentPosition));
    }

    /**
     * Steps only when at least one full step remains before the maximum. With a maximum of
     * 3,600,000 and a progress of 3,570,000, it does not move.
     */
    private void quickForward() {
        isSeeking = true;
        long span = mPlayer.getDuration() / 100;
        long currentPosition = exo_seekbar.getProgress();
        if (exo_seekbar.getProgress() < exo_seekbar.getMax() - span) {
            exo_seekbar.setProgress((int) (currentPosition + span));
        }
        exo_duration_current.setText(StringUtils.generateTime(currentPosition));
    }

    private void pauseOrPlay() {
        if (mPlayer.getPlayWhenReady()) {
            pausePlayer();
        } else {
            startPlayer();
            hideController();
        }
    }

    /**
     * The first BACK closes any open panel, and BACK with nothing open goes to the double-press
     * exit.
     */
    private void doClickBack() {
        if (isControllerShow() || isMenuShow() || isChooseNumberShow()) {
            hideController();
            hideMenu();
            hideChooseNumber();
        } else {
            exitPlayer();
        }
    }

    /**
     * Leaves the controller showing with the play icon; it stays up because the auto-hide checks
     * playWhenReady.
     */
    private void pausePlayer() {
        if (exo_video_loading.getVisibility() == View.VISIBLE) {
            exo_video_loading.setVisibility(View.INVISIBLE);
        }
        mPlayer.setPlayWhenReady(false);
        showController();
        exo_ll_my_pause_btn.setImageResource(R.drawable.play);
    }

    private void startPlayer() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(true);
            showController();
            exo_ll_my_pause_btn.setImageResource(R.drawable.pause);
        }
    }

    private void exitPlayer() {
        // Exits on a second BACK within 3 seconds. A press at t+2s finishes; a press at t+4s shows
        // the toast again and restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 3000) {
            Toast.makeText(mContext, "再按一次退出播放器", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * Calling run() directly executes the body on the calling thread; no new thread is started. It
     * sends the percent and the position in milliseconds as "duration". On success it posts
     * PlayerExitEvent(1) on the default EventBus. It reads mPlayer, so it has to run before
     * releasePlayer.
     */
    private void rememberHistory() {
        if (mPlayer != null && programs != null) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // US-locale format with at most 2 decimals, so the decimal separator is always
                    // a dot. For example, 900,000 of 3,600,000 ms gives "25".
                    NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
                    // 设置精确到小数点后2位
                    numberFormat.setMaximumFractionDigits(2);
                    String historyPercent = "0";
                    if (mPlayer.getDuration() > 0) {
                        historyPercent = numberFormat.format((float) mPlayer.getCurrentPosition() / (float) mPlayer.getDuration() * 100);
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("userId", SysConfig.USER_ID);
                    params.put("guid", SysConfig.UUID);
                    params.put("percent", historyPercent);
                    params.put("duration", mPlayer.getCurrentPosition() + "");
                    params.put("contentId", contentId);
                    params.put("code", seriesCode);
                    params.put("programId", programs.get(currentTvSeries).getProgramId() + "");
                    PostRequest postRequest = new PostRequest(HttpAddress.ADD_HISTORY, params, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, "rememberHistory -> onResponse: " + response);
                            ResultModel re = new ResultModel(response);
                            if (re.getCode() == 0) {
                                EventBus.getDefault().post(new PlayerExitEvent(1));
                            }
                        }
                    });
                    App.VRequestQueue.add(postRequest);
                }
            };
            r.run();
        }
    }

    /**
     * Nulling the player makes repeated calls no-ops, and the analytics event is sent only when a
     * player existed.
     */
    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            mTrackSelector = null;
            umengMsg();
        }
    }

    @Override
    public void onClick(View view) {

    }

    // MediaSourceEventListener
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

    @Override
    public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        Log.d(TAG, "onLoadError: called -> " + error.toString());
    }

    @Override
    public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

    }

    @Override
    public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

    }

    /**
     * Leaving through the home key or a similar action releases and finishes. When onDestroy then
     * calls release again, the player steps are skipped because mPlayer is already null.
     */
    @Override
    protected void onUserLeaveHint() {
        Log.d(TAG, "onUserLeaveHint: called");
        release();
        finish();
    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }

    /**
     * Clearing the handler first stops ticks from touching the player during release. History goes
     * before releasePlayer because it reads the current position.
     */
    private void release() {
        mHandler.removeCallbacksAndMessages(null);
        rememberHistory();
        reportPlayTime();
        releasePlayer();
    }

    /**
     * Sends the error cause with the device info; there is no response listener.
     */
    private void reportExoError(final String cause) {
        Log.d(TAG, "reportExoError: called");
        new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("contentId", contentId);
                params.put("userId", SysConfig.USER_ID);
                params.put("spId", SysConfig.SPID);
                params.put("guid", SysConfig.UUID);
                params.put("cause", cause);
                params.put("deviceInfo", new DeviceModel().toString());
                PostRequest reportRequest = new PostRequest(HttpAddress.REPORT_PLAYERROR, params, null);
                App.VRequestQueue.add(reportRequest);
            }
        }.run();
    }

    /**
     * Runs from initPlayer, once per prepared URL. programCode is omitted while programs is null.
     */
    private void reportPlayInfo() {
        Log.d(TAG, "reportPlayInfo: called");
        new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("localTime", System.currentTimeMillis() + "");
                params.put("seriesCode", seriesCode);
                params.put("seriesName", videoTitle);
                if (programs != null) {
                    params.put("programCode", programs.get(currentTvSeries).getProgramCode());
                }
                params.put("contentId", contentId);
                params.put("userId", SysConfig.USER_ID);
                params.put("spId", SysConfig.SPID);
                params.put("guid", SysConfig.UUID);
                params.put("deviceInfo", new DeviceModel().toString());
                params.put("programType", programType);
                PostRequest postRequest = new PostRequest(HttpAddress.REPORT_INFO, params, null);
                App.VRequestQueue.add(postRequest);
            }
        }.run();
    }

    /**
     * Duration is whole seconds since onCreate; 125,400 ms gives "125".
     */
    private void reportPlayTime() {
        Log.d(TAG, "reportPlayTime: called");
        new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("localTime", System.currentTimeMillis() + "");
                params.put("seriesCode", seriesCode);
                params.put("seriesName", videoTitle);
                params.put("programCode", programs != null ? programs.get(currentTvSeries).getProgramCode() + "" : "");
                params.put("contentId", contentId);
                params.put("userId", SysConfig.USER_ID);
                params.put("spId", SysConfig.SPID);
                params.put("guid", SysConfig.UUID);
                params.put("duration", String.valueOf((System.currentTimeMillis() - startTime) / 1000));
                params.put("programType", programType);
                PostRequest reportRequest = new PostRequest(HttpAddress.REPORT_PLAYMSG, params, null);
                App.VRequestQueue.add(reportRequest);
            }
        }.run();
    }

    /**
     * Sends the MobclickAgent "playtime" event with the elapsed milliseconds as its value.
     * Integer.parseInt needs the elapsed time to stay within the int range, about 24.8 days.
     */
    private void umengMsg() {
        Map<String, String> map_value = new HashMap<String, String>();
        map_value.put("seriesName", videoTitle);
        map_value.put("userId", SysConfig.USER_ID);
        Long time = (System.currentTimeMillis() - startTime);
        map_value.put("duration", UtilsTools.miSecondToDay(time) + "");
        MobclickAgent.onEventValue(this, "playtime", map_value, Integer.parseInt(time + ""));
    }

    /**
     * Returns the first episode with a non-empty percent, otherwise 0. For example, percents "",
     * "", "40" give 2, and null data gives 0.
     */
    private int getCurrentTvSeries(SimpleDetailNew data) {
        int current = 0;
        if (data != null) {
            List<SimpleDetailNew.ProgramsBean> programs = data.getPrograms();
            for (int i = 0; i < programs.size(); i++) {
                if (!TextUtils.isEmpty(programs.get(i).getPercent())) {
                    LogUtils.d(TAG, " 有记录  percent==" + percent);
                    current = i;
                    break;
                } else {
                    current = 0;
                }
            }
        }
        return current;
    }

    /**
     * Stores the dialog in the field so the exit click can dismiss it before finishing.
     */
    private void showErrorDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_common, null);
        RelativeLayout exit = (RelativeLayout) view.findViewById(R.id.dialog_common_rl);
        LinearLayout ll_root = (LinearLayout) view.findViewById(R.id.dialog_common_root);
        TextView title = (TextView) view.findViewById(R.id.dialog_common_title);
        title.setText("请至设置中重新选择播放器和视频格式");
        exit.requestFocus();
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                finish();
            }
        });
        dlg = new Dialog(mContext, R.style.Theme_Transparent);
        dlg.setCancelable(false);
        dlg.setContentView(ll_root, new LinearLayout.LayoutParams(ScreenUtil.getInstance(mContext).getScreenWidth(), ScreenUtil.getInstance(mContext).getScreenHeight()));
        dlg.show();
    }
}
