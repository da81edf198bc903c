/*
 * Plays one program of a series full screen with an Android MediaPlayer drawn on a SurfaceView,
 * driven by remote-control keys. onCreate finds the views, then initData posts a detail request.
 * Its response picks the episode and resume percent, builds the episode strip, creates the player
 * and requests play URLs from API_CDN_URL. setUrl picks the URL for the preferred codec and
 * openVideo prepares it asynchronously, and onPrepared hands over to initReady, which seeks to the
 * saved point and starts playback. One main-thread Handler runs the repeating progress and
 * network-speed loops, the delayed hiding of overlays and the low-speed tip. On destroy or
 * leaving, progress and play time are reported and the player is released.
 */
package net.braletor.ott.sk.players;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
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

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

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

/**
 * 播放器
 *
 */
public class MediaPlayerActivity extends Activity implements View.OnClickListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

    /**
     * Keys for Intent extras; initData reads the content id and, when present, the episode index,
     * which overrides the one derived from watch history.
     */
    public static final String INTENT_CONTENT_ID = "intent_content_id";
    public static final String INTENT_CURRENT = "intent_current";
    public static final String INTENT_VIDEO_TITLE = "intent_video_title";
    public static final String INTENT_URL = "intent_url";

    private RelativeLayout exo_controller;
    private TextView exo_duration_current;
    private TextView exo_duration_total;
    private ImageView exo_ll_my_pause_btn;
    private SeekBar exo_seekbar;
    private LinearLayout exo_video_start;
    private TextView exo_tv_net_speed;
    private RelativeLayout exo_video_loading;
    private ImageView exo_video_loading_image;
    private TextView player_start_speed;
    private RelativeLayout player_menu;
    private RecyclerView rl_player_choose_number;
    private LinearLayout player_start_layout_to_play;
    private TextView player_start_current;
    private TextView player_start_title;
    private TextView player_title;

    /**
     * Held in a field so the exit listener built in showErrorDialog can dismiss the same dialog it
     * belongs to.
     */
    private Dialog dlg;
    private SurfaceView mSurfaceView;
    private View playerView;
    /**
     * Created in initPlayer, reset and reconfigured by every openVideo, and set to null by
     * releasePlayer. Most methods call it without a null check, so they may only run between
     * initPlayer and releasePlayer.
     */
    private MediaPlayer mPlayer;

    /**
     * 延时发送消息间隔
     */
    private static final int DELAYED_MSG_PROGRESS = 1000;
    /**
     * Delays in milliseconds: the controller hides 5 s after the last key, the episode strip after
     * 10 s, and network speed is sampled every 2 s.
     */
    private static final int DELAYED_MSG_CONTROLLER = 5000;
    private static final int DELAYED_MSG_CHOOSE_NUMBER = 10000;
    private static final int DELAYED_MSG_SPEED = 2000;


    /**
     * handle msg
     */
    private static final int MSG_UPDATE_NET_SPEED = 10005;
    /**
     * Codes dispatched in mHandler.handleMessage; the values only need to be distinct from each
     * other.
     */
    private static final int MSG_SHOW_PROGRESS = 10001;
    private static final int MSG_HIDE_CONTROLLER = 10002;
    private static final int MSG_HIDE_MENU = 10003;
    private static final int MSG_HIDE_CHOOSE_NUMBER = 10004;
    private static final int MSG_TIP_LOW_SPEED = 10006;

    /**
     * Number of episode cells shown at once; it sets the strip width in initChooseNumber and the
     * scroll target in showChooseNumber.
     */
    private static int adapterScreenItemCount = 7;

    /**
     * video info
     */

    private Activity mContext;
    private String videoUrl;
    private String contentId;
    private PlayerAdapter playerAdapter;

    /**
     * Set when loading starts in initData; umenMsg and reportPlayTime measure elapsed time from
     * here.
     */
    private long startTime;

    private String TAG = "MediaPlayerActivity";
    /**
     * Time of the last back press that showed the exit toast; exitPlayer finishes only if the next
     * press comes within 3 s of it.
     */
    private long exitTime;
    private String videoTitle;
    /**
     * Recorded in onInfo when a buffering stretch begins.
     */
    private long lowSpeedStartTime;
    private long lowSpeedEndTime;
    private SimpleDetailNew singleDetails;
    /**
     * Index into programs of the episode being played. It is chosen by the detail response and
     * changed by strip clicks and playNext, and many methods use it directly as a list index, so
     * it must stay within programs.
     */
    private int currentTvSeries;
    /**
     * Episode label built by setJiShu and shown in the title bar and on the loading page.
     */
    private String explicitJISHU;
    private List<SimpleDetailNew.ProgramsBean> programs;
    private String seriesCode;
    private String programType;
    /**
     * Resolution strings sent by API_CDN_URL; switchRate matches on their first part only.
     */
    private final String TYPE_4K = "H265_8M_4K,8M";
    private final String TYPE_1080 = "H264_4M_1080,4M";
    private LinearLayoutManager layoutManager;
    /**
     * Pattern "0" rounds to a whole number, so showSpeed turns 1536 bytes into 1.5 KB and prints
     * "2KB/s" (half-even rounding).
     */
    private DecimalFormat showFloatFormat = new DecimalFormat("0");
    private boolean speedFlag = true;
    /**
     * Last device-wide received-byte total from TrafficStats. 0 means no sample yet, so the first
     * updateSpeed call only records a baseline and shows nothing.
     */
    private long rxTotal = 0;
    /**
     * True while a source is loading: it is set by every successful CDN response and cleared when
     * initReady's delayed task starts playback. While true, onPrepared runs initReady and
     * onKeyDown handles only back.
     */
    private boolean isFirstReady = true;
    /**
     * Chooses which resolution string API_CDN_URL sends and which message switchRate gives.
     */
    private boolean is4K = true;
    /**
     * True only when there is more than one program; it gates the episode strip and the DOWN key.
     */
    private boolean canChooseNumber = false;
    /**
     * Adapter position of the last focused strip cell, -1 until a cell gets focus.
     * dispatchKeyEvent restores focus to it and showChooseNumber compares it with currentTvSeries.
     */
    private int chooseNumberAdapterselectedPosition = -1;
    /**
     * Resume point as a percentage of duration (0–100). It comes from the detail response and is
     * cleared by every CDN response after the first, so later episodes start at the beginning.
     */
    private float percent = 0;
    /**
     * Set while left/right keys move the seek bar, so the progress loop doesn't overwrite the
     * position being chosen; seekToPosition clears it when the seek is applied.
     */
    private boolean isSeeking = false;
    private boolean isURLPlaying = false;
    /**
     * Lets only the first CDN response keep the resume percent taken from history.
     */
    private boolean isFirstIntoActivity = true;
    /**
     * True during a buffering stretch that has armed the low-speed timer. onInfo arms the 10 s
     * timer once per stretch, and the tip shows only if the stretch hasn't ended by then.
     */
    private boolean isShowLowSpeed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.exoplay_activity_player);
        // Keeps the display awake for the whole activity, not only while the surface exists.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initView must run first, because initData's response writes into the views it finds.
        initView();
        initData();
    }

   /**
    *  初始化内容
    */
    private void initData() {
        // Starts the clock for reported watch time before any network work.
        startTime = System.currentTimeMillis();
        contentId = getIntent().getStringExtra(INTENT_CONTENT_ID);
        HashMap<String, String> postMap = new HashMap<>();
        postMap.put("contentId", contentId);
        postMap.put("volumnCount", "");
        postMap.put("userId", SysConfig.USER_ID);
        postMap.put("guid", SysConfig.UUID);
        // Volley delivers onResponse on the main thread, so the views can be touched directly. A
        // non-zero result code leaves the screen on the loading spinner with nothing else done.
        PostRequest postRequest = new PostRequest(HttpAddress.SIMPLE_DETAIL, postMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "detail:" + response);
                ResultModel re = new ResultModel(response);
                if (re.getCode() == 0) {
                    singleDetails = JSON.parseObject(re.getData(), SimpleDetailNew.class);
                    videoTitle = singleDetails.getSeriesTitle();
                    // An explicit episode index from the Intent wins; otherwise getCurrentTvSeries
                    // picks the first program that has a stored percent.
                    currentTvSeries = getIntent().getIntExtra(INTENT_CURRENT, getCurrentTvSeries(singleDetails));
                    // An empty percent means no history (start at 0); "37.5" parses to 37.5,
                    // meaning 37.5% of the duration.
                    if (TextUtils.isEmpty(singleDetails.getPrograms().get(currentTvSeries).getPercent())) {
                        percent = 0;
                    } else {
                        percent = Float.parseFloat(singleDetails.getPrograms().get(currentTvSeries).getPercent());
                    }

                    // A stored value of 99.999 or more counts as finished, so playback restarts
                    // from 0 instead of resuming at the very end.
                    if (percent >= 99.999f) {
                        percent = 0;
                    }

                    seriesCode = singleDetails.getSeriesCode();
                    programType = singleDetails.getProgramType();
                    programs = singleDetails.getPrograms();
                    if (programs != null && programs.size() > 1) {
                        player_title.setText(videoTitle + " " + explicitJISHU);
                    } else {
                        player_title.setText(videoTitle);
                    }
                    // Order matters: the loading-page views and the strip must exist, and
                    // initPlayer must create mPlayer and the surface, before API_CDN_URL's
                    // response calls setUrl and openVideo.
                    initLoadingPage();
                    initChooseNumber();
                    initPlayer();
                    API_CDN_URL();
                }
            }
        });

        App.VRequestQueue.add(postRequest);
        // Starts the speed-sampling loop at once, independent of the detail response; updateSpeed
        // reschedules itself every 2 s.
        mHandler.sendEmptyMessage(MSG_UPDATE_NET_SPEED);
    }

    /**
     * 初始化view
     */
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
        // The spinner rotation runs for the whole activity; the code only changes the visibility
        // of its container.
        Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.sk_rotate_circle);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        exo_video_loading_image.startAnimation(operatingAnim);
        player_title = (TextView) findViewById(R.id.player_controll_title);

    }


    private void initLoadingPage() {
        TextView player_start_extra = (TextView) findViewById(R.id.player_start_extra);
        // A market code of "special" replaces the extra caption on the loading page.
        if (UtilsTools.getMarketCode(mContext).equals("special")) {
            player_start_extra.setText("CIBN-4K专区 运营商加速版");
        }
        player_start_title = (TextView) findViewById(R.id.player_start_title);
        player_start_current = (TextView) findViewById(R.id.player_start_current);
    }

    private void initChooseNumber() {
        // A null, empty or single-item program list hides the strip and disables episode choosing.
        canChooseNumber = !(programs == null || programs.size() <= 1);
        if (canChooseNumber) {
            layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // The same spacing is used as the gap between cells and in the strip-width calculation
            // below.
            final int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.px64);
            rl_player_choose_number.addItemDecoration(new SpaceItemDecoration(spacingInPixels, 0));
            rl_player_choose_number.setLayoutManager(layoutManager);
            playerAdapter = new PlayerAdapter(mContext, singleDetails, currentTvSeries);
            rl_player_choose_number.setAdapter(playerAdapter);
            final ViewTreeObserver vto = rl_player_choose_number.getViewTreeObserver();
            // Runs once after the first layout: it measures the first cell and sizes the strip to
            // fit exactly seven cells and gaps. For example, 200 px cells with 64 px gaps give
            // 7×200 + 7×64 = 1848 px. The listener then removes itself.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int width = rl_player_choose_number.getChildAt(0).getWidth();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_player_choose_number.getLayoutParams();
                    layoutParams.width = (width * adapterScreenItemCount) + (adapterScreenItemCount * spacingInPixels);
                    rl_player_choose_number.setLayoutParams(layoutParams);
                    rl_player_choose_number.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            playerAdapter.setOnItemClickListener(new PlayerAdapter.onRecycleViewItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Programs with check status 2 are refused with a toast. Clicking the episode
                    // already playing only closes the strip; any other episode sets the index and
                    // reloads through API_CDN_URL.
                    if (singleDetails.getPrograms().get(position).getCheckStatus() == 2) {
                        ToastUtils.showShortToast("该节目已下线");
                        hideChooseNumber();
                    } else {
                        if (currentTvSeries == position) {
                            hideChooseNumber();
                        } else {
                            currentTvSeries = position;
                            API_CDN_URL();
                        }
                    }
                }
            });
            playerAdapter.setOnFocusChangeListener(new PlayerAdapter.onItemFocusChangeListener() {
                @Override
                public void onItemFocus(View view, int position) {
                    LogUtils.d(TAG, "position  == " + position);
                    // Remembers the focused cell so focus can be restored to it when left/right is
                    // pressed or the strip reopens.
                    chooseNumberAdapterselectedPosition = position;
                }
            });
        } else {
            rl_player_choose_number.setVisibility(View.GONE);
        }
    }

    private String getMemoryInfo() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Returns the system's available memory, formatted as a readable size such as "512 MB".
        return Formatter.formatFileSize(getBaseContext(), mi.availMem);
    }

    private void initPlayer() {
        playerView = findViewById(R.id.player_view);
        // Only the SurfaceView is used for output. Creating its surface triggers openVideo through
        // SurfaceCallback, because setDisplay needs a live holder.
        playerView.setVisibility(View.GONE);
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
        mSurfaceView.setVisibility(View.VISIBLE);
        mPlayer = new MediaPlayer();
        mSurfaceView.getHolder().setKeepScreenOn(true);
        mSurfaceView.getHolder().addCallback(new SurfaceCallback());
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Plays the next episode, or finishes after the last one or when there is no list.
        doVideoEnding();
        isShowLowSpeed = false;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        boolean handled = false;
        // Only the unsupported-media extra code is handled here: it is reported, the player is
        // released and a dialog is shown. For any other error the method returns false, and under
        // the MediaPlayer contract onCompletion then runs, which moves to the next episode or
        // finishes.
        if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
            reportError("MediaCode = " + what + " , MediaExtra = " + extra);
            mediaPlayer.release();
            showErrorDialog("请至设置中重新选择播放器和视频格式");
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        Log.d(TAG, "onInfo: " + what);
        // Info codes 3 and 702 hide the spinner and end the buffering stretch. Buffering start and
        // code 710 show the spinner while playing and arm the 10 s low-speed tip, once per
        // stretch. Returning true marks every info event as handled.
        switch (what) {
            case 3:
            case 702:
                exo_video_loading.setVisibility(View.INVISIBLE);
                isShowLowSpeed = false;
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
            case 710:
                if (mPlayer.isPlaying()) {
                    exo_video_loading.setVisibility(View.VISIBLE);
                }
                if (!isShowLowSpeed) {
                    isShowLowSpeed = true;
                    lowSpeedStartTime = System.currentTimeMillis();
                    mHandler.sendEmptyMessageDelayed(MSG_TIP_LOW_SPEED, 10000);
                }
                break;
        }

        return true;
    }


    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Acts only while a new source is loading. API_CDN_URL sets isFirstReady after openVideo
        // returns, but preparation completes asynchronously later on the main thread, so the flag
        // is already true when this runs.
        if (isFirstReady) {
            initReady();
        }
    }

    private void openVideo() {
        try {
            // Reports the source being opened each time, so it runs once per openVideo call.
            reportPlayInfo();

            // reset returns the player to the idle state so the same instance can take a new data
            // source for each episode.
            mPlayer.reset();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(videoUrl);
            mPlayer.setDisplay(mSurfaceView.getHolder());
            mPlayer.setOnPreparedListener(((MediaPlayer.OnPreparedListener) mContext));
            mPlayer.setOnCompletionListener(((MediaPlayer.OnCompletionListener) mContext));
            mPlayer.setOnInfoListener(((MediaPlayer.OnInfoListener) mContext));
            mPlayer.setOnErrorListener(((MediaPlayer.OnErrorListener) mContext));
            // Returns at once; onPrepared fires when the stream is ready. Any exception from these
            // calls is swallowed and the player stays unprepared, but openVideo also runs from
            // setUrl, so a later call can still prepare it.
            mPlayer.prepareAsync();
        } catch (Exception e) {
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The surface now exists, so setDisplay in openVideo has a valid holder.
            openVideo();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }

    /**
     * Shows bytes received device-wide since the previous sample. For example, totals of
     * 10,000,000 and then 10,409,600 give 409,600 bytes, shown as "400KB/s". Pending copies are
     * removed first so only one loop runs.
     */
    public void updateSpeed() {
        mHandler.removeMessages(MSG_UPDATE_NET_SPEED);
        long tempSum = TrafficStats.getTotalRxBytes();
        if (rxTotal == 0) {
            rxTotal = tempSum;
        } else {
            long rxLast = tempSum - rxTotal;
            rxTotal = tempSum;
            // On this manufacturer's devices a fixed buffering text replaces the measured figure.
            if (android.os.Build.MANUFACTURER.equals("Konka")){
                exo_tv_net_speed.setText("正在缓冲");
                player_start_speed.setText("正在缓冲");
            }else {
                exo_tv_net_speed.setText(showSpeed(rxLast));
                player_start_speed.setText("缓冲" + showSpeed(rxLast));
            }
        }
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_NET_SPEED, DELAYED_MSG_SPEED);
    }

    /**
     * Values of 1 MiB or more are shown in MB, smaller ones in KB. For example, 3,145,728 bytes
     * gives "3MB/s" and 51,200 bytes gives "50KB/s".
     */
    private String showSpeed(double speed) {
        String speedString;
        if (speed >= (1024 * 1024)) {
            speedString = showFloatFormat.format(speed / (1024 * 1024)) + "MB/s";
        } else {
            speedString = showFloatFormat.format(speed / 1024) + "KB/s";
        }
        return speedString;
    }

    /**
     * Showing the controller closes the strip and the menu, and restarts the 5 s hide timer, so
     * each key press keeps the controller visible longer.
     */
    private void showController() {
        if (!isControllerShow()) {
            exo_controller.setVisibility(View.VISIBLE);
        }
        // hide the choose number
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

    private void hideChooseNumber() {
        if (isChooseNumberShow()) {
            rl_player_choose_number.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isChooseNumberShow() {
        return rl_player_choose_number.getVisibility() == View.VISIBLE;
    }

    /**
     * Scrolls the strip so the current episode is visible, then focuses a child view. Here
     * focusPosition is an index among the attached children, not an adapter position.
     */
    private void showChooseNumber() {
        int focusPosition = 0;
        int scrollPosition = 0;
        if (!isChooseNumberShow()) {
            rl_player_choose_number.setVisibility(View.VISIBLE);
            // Scrolling to an item further down brings it to the right edge. With 20 episodes and
            // current 4, the strip scrolls to 10, shows 4–10, and child 0 is episode 4. Near the
            // end it scrolls to the last item: with 10 episodes and current 8, items 3–9 are shown
            // and child 8−3 = 5 is episode 8.
            if (chooseNumberAdapterselectedPosition <= currentTvSeries) {
                if ((currentTvSeries + (adapterScreenItemCount - 1)) < programs.size()) {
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
                // If the focus was last beyond the current episode, the strip scrolls back to it
                // and focuses the first visible child.
                scrollPosition = currentTvSeries;
            }

            rl_player_choose_number.scrollToPosition(scrollPosition);
            final int finalFocusPosition = focusPosition;
            final ViewTreeObserver vto = rl_player_choose_number.getViewTreeObserver();
            // Focus can only be requested after the scroll has been laid out, so it waits for one
            // global layout and then removes the listener.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    View child = rl_player_choose_number.getChildAt(finalFocusPosition);
                    if (child != null) child.requestFocus();
                    rl_player_choose_number.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            hideController();
            hideMenu();
        }
        // Every call restarts the 10 s hide timer. onKeyDown calls this on each key while the
        // strip is open, so navigating keeps it visible.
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

    private void netErrorDialog() {
        Dialog dlg;
        // Builds a full-screen, non-cancelable dialog whose exit button finishes the activity, and
        // pauses playback behind it.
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
        dlg = new Dialog(mContext, R.style.Theme_Transparent);
        dlg.setCancelable(false);
        dlg.setContentView(ll_root, new LinearLayout.LayoutParams(ScreenUtil.getInstance(mContext).getScreenWidth(), ScreenUtil.getInstance(mContext).getScreenHeight()));
        dlg.show();
        pausePlayer();
    }

    private void doVideoEnding() {
        // Finishes after the last episode, or when there is no list; otherwise playNext advances.
        if (programs == null || currentTvSeries == programs.size() - 1) {
            finish();
        } else {
            playNext();
        }
    }

    private void initReady() {
        // The seek bar works in milliseconds: its max is the duration and its progress is the
        // playback position.
        exo_seekbar.setMax(mPlayer.getDuration());
        exo_seekbar.setProgress(mPlayer.getCurrentPosition());
        // After a 2 s delay, hides the start page and seeks to the resume point. For example, 25%
        // of 3,600,000 ms seeks to 900,000 ms. It then clears isFirstReady, starts playback, marks
        // the current cell in the strip and starts the 1 s progress loop.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                exo_video_start.setVisibility(View.INVISIBLE);
                mPlayer.seekTo((int) (percent * mPlayer.getDuration() / 100f));
                exo_seekbar.setProgress((int) (exo_seekbar.getMax() * percent / 100f));
                exo_duration_total.setText(StringUtils.generateTime(mPlayer.getDuration()));
                exo_duration_current.setText(StringUtils.generateTime((int) (percent * mPlayer.getDuration() / 100f)));
                isFirstReady = false;
                startPlayer();
                if (canChooseNumber) {
                    playerAdapter.setCurrent(currentTvSeries);
                    playerAdapter.notifyDataSetChanged();
                }
                hideMenu();
                mHandler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, DELAYED_MSG_PROGRESS);
            }
        }, 2000);
    }

    /**
     * Shows a toast when the requested resolution is already the current one. Otherwise it marks
     * loading finished, resumes playback and restarts the progress loop.
     */
    private void switchRate(String type) {
        if (type.contains("H265_8M_4K") && is4K) {
            ToastUtils.showShortToast("当前已是4k清晰度");
        } else if (type.contains("H264_4M_1080") && !is4K) {
            ToastUtils.showShortToast("当前已是1080清晰度");
        } else {
            isFirstReady = false;
            startPlayer();
            hideMenu();
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, DELAYED_MSG_PROGRESS);
        }
    }

    private void showNotSupport4kDialog() {
        // Dialog whose single button only dismisses it.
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
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (isControllerShow()) {
                    exo_video_loading.setVisibility(View.VISIBLE);
                }
                seekToPosition();
                break;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * While loading, back finishes the activity and every other key is consumed unhandled. After
     * that, back closes overlays or exits, enter/center toggles pause, up hides the controller,
     * down opens the strip, left/right move the seek bar when no overlay is open, and menu is
     * consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (isFirstReady) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    mContext.finish();
                    break;
            }
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    doClickBack();
                    return handled;
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    pauseOrPlay();
                    return handled;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (isControllerShow()) {
                        hideController();
                        return handled;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (!isMenuShow() && canChooseNumber) {
                        showChooseNumber();
                        return handled;
                    }
                    break;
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
                case KeyEvent.KEYCODE_MENU:
                    return handled;
            }
            // Other keys that get this far bring up the controller, but not while the strip or
            // menu is open, since showController would close them.
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                if (!isMenuShow() && !isChooseNumberShow() && keyCode != 0) {
                    showController();
                }
            }
            // While the strip is open, each further key only restarts its hide timer through
            // showChooseNumber.
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                if (isChooseNumberShow()) {
                    showChooseNumber();
                }
            }
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (rl_player_choose_number.getVisibility() == View.VISIBLE && chooseNumberAdapterselectedPosition >= 0) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    View leftChild = rl_player_choose_number.getLayoutManager().findViewByPosition(chooseNumberAdapterselectedPosition);
                    if (leftChild != null) leftChild.requestFocus();
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    View child = rl_player_choose_number.getLayoutManager().findViewByPosition(chooseNumberAdapterselectedPosition);
                    if (child != null) child.requestFocus();
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void chooseNumberAdapterFocus() {
        // Restores focus to the remembered strip cell if it is currently attached.
        View child = rl_player_choose_number.getLayoutManager().findViewByPosition(chooseNumberAdapterselectedPosition);
        if (child != null) child.requestFocus();
    }

    private void setJiShu() {
        // Exhibition type 1 gives "第N集" with N = index + 1, so index 4 gives 第5集. Type 2 uses the
        // program's own label when it has one. Otherwise, and for type 3, it uses at most the
        // first four characters of the release year followed by "第N期". Any other type keeps the
        // previous label.
        if (1 == singleDetails.getExhibitionType()) {
            explicitJISHU = "第" + (currentTvSeries + 1) + "集";
        } else if (2 == singleDetails.getExhibitionType()) {
            if (!TextUtils.isEmpty(singleDetails.getPrograms().get(currentTvSeries).getVarietyime())) {
                explicitJISHU = singleDetails.getPrograms().get(currentTvSeries).getVarietyime();
            } else {
                explicitJISHU = (singleDetails.getReleaseYear() == null ? "" : singleDetails.getReleaseYear().substring(0, Math.min(4, singleDetails.getReleaseYear().length()))) + "第" + (currentTvSeries + 1) + "期";
            }
        } else if (3 == singleDetails.getExhibitionType()) {
            explicitJISHU = (singleDetails.getReleaseYear() == null ? "" : singleDetails.getReleaseYear().substring(0, Math.min(4, singleDetails.getReleaseYear().length()))) + "第" + (currentTvSeries + 1) + "期";
        }
    }

    /**
     * Requests play URLs for the current program at the chosen resolution. On success it picks the
     * codec from the "FORMAT_265" preference (default true), resets the loading state and labels,
     * and shows the start page. Any non-zero code shows a membership toast and finishes.
     */
    private void API_CDN_URL() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", SysConfig.USER_ID);
        params.put("guid", SysConfig.UUID);
        params.put("contentId", contentId);
        params.put("programCode", programs.get(currentTvSeries).getProgramCode());
        params.put("resolution", is4K ? TYPE_4K : TYPE_1080);
        PostRequest postRequest = new PostRequest(HttpAddress.APP_CDNS, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: " + response);
                        ResultModel re = new ResultModel(response);
                        if (re.getCode() == 0) {
                            CDNModel bean = new CDNModel(re.getData());
                            ArrayList<CDNModel.CDNNode> urls = bean.getUrls();
                            if (App.spUtils.getBoolean("FORMAT_265",true)){
                                setUrl(urls, "265");
                            }else {
                                setUrl(urls, "264");
                            }
                            // Only the first response keeps the resume percent; episode changes
                            // and playNext start at 0.
                            if (isFirstIntoActivity) {
                                isFirstIntoActivity = false;
                            } else {
                                percent = 0;
                            }
                            // Set after setUrl has already called openVideo; onPrepared arrives
                            // later, so the new source still goes through initReady.
                            isFirstReady = true;
                            exo_video_start.setVisibility(View.VISIBLE);
                            setJiShu();
                            if (programs != null && programs.size() > 1) {
                                player_start_current.setText(explicitJISHU);
                                player_title.setText(videoTitle + " " + explicitJISHU);
                            } else {
                                player_start_current.setText("");
                                player_title.setText(videoTitle);
                            }

                            player_start_title.setText(videoTitle + " ");
                            player_start_layout_to_play.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtils.showShortToast("继续观看请开通会员");
                            finish();
                        }
                    }

                }
        );
        App.VRequestQueue.add(postRequest);
    }

    /**
     * Each node whose code matches sets videoUrl and calls openVideo, which resets the player, so
     * the last match is the one that ends up prepared. If videoUrl is still empty afterwards, an
     * error is shown and the activity finishes.
     */
    private void setUrl(ArrayList<CDNModel.CDNNode> urls, String code) {
        for (int i = 0; i < urls.size(); i++) {
            if (urls.get(i).getCode().equals(code)) {
                videoUrl = urls.get(i).getPlayUrl();
                openVideo();
            }
        }
        if (TextUtils.isEmpty(videoUrl)) {
            UtilsTools.MsgBox(mContext, "播放失败，错误代码404");
            finish();
        }
    }

    private void playNext() {
        // Advances the index before checking the program; doVideoEnding calls this only when a
        // next program exists. Check status 2 ends playback with a toast.
        currentTvSeries++;
        if (singleDetails.getPrograms().get(currentTvSeries).getCheckStatus() == 2) {
            ToastUtils.showShortToast("播放错误");
            finish();
        } else {
            API_CDN_URL();
        }
    }

    private void seekToPosition() {
        // Applies the seek-bar position (in ms) only while the controller is visible, and resumes
        // playback if it was paused.
        if (isControllerShow()) {
            isSeeking = false;
            mPlayer.seekTo(exo_seekbar.getProgress());
            if (!mPlayer.isPlaying()) {
                startPlayer();
            }
        }
    }

    private void quickBackward() {
        isSeeking = true;
        // Each press steps by 1% of the duration, e.g. 36,000 ms for a 3,600,000 ms video, and
        // stops at 0 instead of going negative.
        long span = mPlayer.getDuration() / 100;
        long currentPosition = exo_seekbar.getProgress();
        if (exo_seekbar.getProgress() > span) {
            exo_seekbar.setProgress((int) (currentPosition - span));
        } else {
            exo_seekbar.setProgress(0);
        }
        exo_duration_current.setText(StringUtils.generateTime(currentPosition));
    }

    private void quickForward() {
        isSeeking = true;
        long span = mPlayer.getDuration() / 100;
        long currentPosition = exo_seekbar.getProgress();
        // Makes no step when within one span of the end, so repeated presses never move the bar
        // onto its maximum.
        if (exo_seekbar.getProgress() < exo_seekbar.getMax() - span) {
            exo_seekbar.setProgress((int) (currentPosition + span));
        }
        exo_duration_current.setText(StringUtils.generateTime(currentPosition));
    }

    private void pauseOrPlay() {
        if (mPlayer.isPlaying()) {
            pausePlayer();
        } else {
            startPlayer();
            hideController();
        }
    }

    private void doClickBack() {
        // The first back press closes any open overlay; only with nothing open does it start the
        // double-press exit.
        if (isControllerShow() || isMenuShow() || isChooseNumberShow()) {
            hideController();
            hideMenu();
            hideChooseNumber();
        } else {
            exitPlayer();
        }
    }

    private void pausePlayer() {
        // The controller shown here stays visible, because MSG_HIDE_CONTROLLER hides it only while
        // the player is playing.
        if (exo_video_loading.getVisibility() == View.VISIBLE) {
            exo_video_loading.setVisibility(View.INVISIBLE);
        }
        mPlayer.pause();
        showController();
        exo_ll_my_pause_btn.setImageResource(R.drawable.play);
    }

    private void startPlayer() {
        if (mPlayer != null) {
            mPlayer.start();
            showController();
            exo_ll_my_pause_btn.setImageResource(R.drawable.pause);
        }
    }

    private void exitPlayer() {
        // exitTime starts at 0, so the first press always shows the toast; a second press within 3
        // s finishes.
        if (System.currentTimeMillis() - exitTime > 3000) {
            Toast.makeText(mContext, "再按一次退出播放器", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * Builds the percent with a US-locale format, at most two decimals and a '.' separator; for
     * example, 900,000 of 3,600,000 ms gives "25". The Runnable runs at once on the calling
     * thread, so it must run before releasePlayer clears mPlayer. On success, a PlayerExitEvent(1)
     * is posted on EventBus.
     */
    private void rememberHistory() {
        if (mPlayer != null && programs != null) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
                    numberFormat.setMaximumFractionDigits(2);
                    String historyPercent = "0";
                    // A zero or unknown duration sends "0" instead of dividing by it.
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
                    PostRequest postRequest = new PostRequest(HttpAddress.ADD_HISTORY, params,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, "rememberHistory -> onResponse: " + response);
                                    ResultModel re = new ResultModel(response);
                                    if (re.getCode() == 0) {
                                        EventBus.getDefault().post(new PlayerExitEvent(1));
                                    }
                                }
                            }
                    );
                    App.VRequestQueue.add(postRequest);
                }
            };
            r.run();
        }
    }

    /**
     * Setting mPlayer to null makes later calls skip the release and the analytics event, so both
     * happen at most once.
     */
    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            umenMsg();
        }
    }

    /**
     * Sends elapsed milliseconds since startTime as an analytics event value. The value is parsed
     * into an int, which fits for up to about 24.8 days.
     */
    private void umenMsg() {
        Map<String, String> map_value = new HashMap<>();
        map_value.put("seriesName", videoTitle);
        map_value.put("userId", SysConfig.USER_ID);
        Long time = System.currentTimeMillis() - startTime;
        map_value.put("duration", "" + getTime(time));
        MobclickAgent.onEventValue(this, "playtime", map_value, Integer.parseInt(time + ""));
        LogUtils.d(TAG, "观看时长" + getTime(time));
    }

    /**
     * Splits milliseconds into hours, minutes and seconds without zero padding, dropping whole
     * days. For example, 3,725,000 ms gives "1:2:5".
     */
    private String getTime(long time) {
        Log.d("TAG", "再打印 :" + "getTime");
        String s = "";
        try {
            long l1 = 1000 * 60 * 60 * 24;
            long l2 = 1000 * 60 * 60;
            long l3 = 1000 * 60;
            long l4 = 1000;
            long days = time / l1;
            long hours = (time - days * l1) / (l2);
            long minutes = (time - days * l1 - hours * (l2)) / (l3);
            long seconds = (time - days * l1 - hours * (l2) - minutes * l3) / l4;
            s = hours + ":" + "" + minutes + ":" + "" + seconds + "";
        } catch (Exception e) {
        }
        return s;
    }

    private void removeMessages() {
        // A null token removes every pending message and callback, which stops the progress and
        // speed loops and any delayed hides.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        // Order: stop the loops first so none touches the player while it is torn down; save
        // history and report play time while mPlayer is still valid; release last.
        removeMessages();
        rememberHistory();
        reportPlayTime();
        releasePlayer();
        super.onDestroy();
    }

    /**
     * Created during construction on the main thread, so every message runs on the UI thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Refreshes the time label every second. The bar follows playback except while
                // left/right seeking is in progress.
                case MSG_SHOW_PROGRESS:
                    exo_duration_current.setText(StringUtils.generateTime((int) mPlayer.getCurrentPosition()));
                    if (!isSeeking) {
                        exo_seekbar.setProgress((int) mPlayer.getCurrentPosition());
                    }
                    removeMessages(MSG_SHOW_PROGRESS);
                    sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, DELAYED_MSG_PROGRESS);
                    break;
                case MSG_HIDE_CONTROLLER:
                    // Hides the controller only while playing, so a paused player keeps its
                    // controls on screen.
                    if (mPlayer.isPlaying()) {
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
                    // Shows the tip only if the buffering stretch that armed the timer 10 s ago is
                    // still going on.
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
    public void onClick(View view) {
        // Maps the two resolution buttons to switchRate.
        switch (view.getId()) {
            case R.id.reality_btn_4k:
                switchRate(TYPE_4K);
                break;
            case R.id.reality_btn_1080:
                switchRate(TYPE_1080);
                break;
            default:
                break;
        }
    }

    private void reportPlayTime() {
        // Reports whole seconds since startTime; for example, 95,400 ms gives "95". The listener
        // is null, so the response is ignored. With no program list, programCode is empty.
        new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("localTime", "" + System.currentTimeMillis());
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

    @Override
    protected void onUserLeaveHint() {
        Log.d(TAG, "onUserLeaveHint: called");
        removeMessages();
        rememberHistory();
        finish();
    }

    private int getCurrentTvSeries(SimpleDetailNew dt) {
        // Returns the first program with a non-empty percent, or 0 when there is none or the
        // details are null. For example, percents "", "", "40" give index 2.
        int current = 0;
        if (null != dt) {
            List<SimpleDetailNew.ProgramsBean> ps = dt.getPrograms();
            for (int i = 0; i < ps.size(); i++) {
                if (!TextUtils.isEmpty(ps.get(i).getPercent())) {
                    LogUtils.d(TAG, " 有记录  percent==" + percent);
                    current = i;
                    break;
                }
                current = 0;
            }
        }
        return current;
    }

    /**
     * 播放失败 上报服务器
     *
     * @param cause 错误描述
     */
    private void reportError(final String cause) {
        // Sends the cause and a device description; it runs synchronously on the calling thread,
        // and the response is ignored.
        new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("contentId", contentId);
                params.put("userId", SysConfig.USER_ID);
                params.put("spId", SysConfig.SPID);
                params.put("guid", SysConfig.UUID);
                params.put("cause", cause);
                DeviceModel deviceModel = new DeviceModel();
                String deviceInfo = deviceModel.toString();
                params.put("deviceInfo", deviceInfo);
                PostRequest reportRequest = new PostRequest(HttpAddress.REPORT_PLAYERROR, params, null);
                App.VRequestQueue.add(reportRequest);
            }
        }.run();
    }

    /**
     * 上报当前播放视频信息，日志用
     */
    private void reportPlayInfo() {
        // Logs the source being opened along with a device description; programCode is left out
        // when there is no program list.
        new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("localTime", "" + System.currentTimeMillis());
                params.put("seriesCode", seriesCode);
                params.put("seriesName", videoTitle);
                if (programs != null) {
                    params.put("programCode", programs.get(currentTvSeries).getProgramCode());
                }
                params.put("contentId", contentId);
                params.put("userId", SysConfig.USER_ID);
                params.put("spId", SysConfig.SPID);
                params.put("guid", SysConfig.UUID);
                DeviceModel deviceModel = new DeviceModel();
                String deviceInfo = deviceModel.toString();
                params.put("deviceInfo", deviceInfo);
                params.put("programType", programType);
                PostRequest postRequest = new PostRequest(HttpAddress.REPORT_INFO, params, null);
                App.VRequestQueue.add(postRequest);

            }
        }.run();
    }

    private void showErrorDialog(String err) {
        // Full-screen, non-cancelable dialog, so back cannot close it. Its exit area dismisses the
        // dialog, releases the player and finishes the activity.
        View view = getLayoutInflater().inflate(R.layout.dialog_common, null);
        RelativeLayout exit = (RelativeLayout) view.findViewById(R.id.dialog_common_rl);
        LinearLayout ll_root = (LinearLayout) view.findViewById(R.id.dialog_common_root);
        TextView netTitle = (TextView) view.findViewById(R.id.dialog_common_title);
        netTitle.setText(err);
        exit.requestFocus();
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                releasePlayer();
                finish();
            }
        });
        dlg = new Dialog(mContext, R.style.Theme_Transparent);
        dlg.setCancelable(false);
        dlg.setContentView(ll_root, new LinearLayout.LayoutParams((ScreenUtil.getInstance(mContext).getScreenWidth()), (ScreenUtil.getInstance(mContext).getScreenHeight())));
        dlg.show();
    }
}
