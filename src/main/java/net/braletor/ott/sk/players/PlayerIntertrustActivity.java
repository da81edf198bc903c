/*
 * Plays a DRM-protected video on a remote-controlled screen. onCreate reads the intent extras,
 * binds the views, starts the network-speed loop and posts a token request. The token response
 * sets up the Wasabi runtime, acquires the license, starts a PlaylistProxy and swaps videoUrl for
 * the proxy's url before creating the MediaPlayer. Once the player is prepared, initReady starts
 * playback after a delay and begins the one-second progress loop on mHandler. From then on, key
 * events drive pause, seek and exit, and the seek bar holds positions in milliseconds that both
 * the handler and the seek methods use.
 */
package net.braletor.ott.sk.players;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.intertrust.wasabi.ErrorCodeException;
import com.intertrust.wasabi.Runtime;
import com.intertrust.wasabi.media.PlaylistProxy;
import com.intertrust.wasabi.media.PlaylistProxyListener;

import java.text.DecimalFormat;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.app.App;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.request.HttpAddress;
import net.braletor.ott.sk.request.PostRequest;
import net.braletor.ott.sk.tools.StringUtils;
import net.braletor.ott.sk.tools.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * openVideo wires the MediaPlayer callbacks by casting mContext to each listener type, so the
 * activity must keep implementing all four MediaPlayer interfaces.
 */
public class PlayerIntertrustActivity extends Activity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        PlaylistProxyListener {

    private String TAG = "PlayerActivity";

    /**
     * Null until the token response reaches initUrl; stopped and cleared in onDestroy.
     */
    private PlaylistProxy playerProxy;
    /**
     * initIntent reads these extra keys; the type value is also sent as the token request's type,
     * where "2" selects HLS and "1" selects PDCF.
     */
    public static final String INTENT_TITLE = "intent_title";
    public static final String INTENT_TYPE = "intent_type";
    public static final String INTENT_PROGRAM_CODE = "intent_program_code";
    public static final String INTENT_URL = "intent_url";

    /**
     * Starts as the source url from the intent, then initUrl overwrites it with the proxy url that
     * openVideo plays.
     */
    private String videoUrl;
    private String videoTitle;
    private String tokenType;
    private String tokenProgramCode;
    private RelativeLayout exo_controller;
    private LinearLayout exo_video_start;
    private TextView exo_duration_current;
    private TextView exo_duration_total;
    private ImageView exo_ll_my_pause_btn;
    private TextView exo_tv_net_speed;
    private SeekBar exo_seekbar;
    private TextView player_title;
    private RelativeLayout exo_video_loading;
    private ImageView exo_video_loading_image;
    private Activity mContext;
    /**
     * Time in ms of the back press that showed the exit prompt; it starts at 0, so the first press
     * always shows the prompt.
     */
    private long exitTime;
    private SurfaceView mSurfaceView;
    private MediaPlayer mPlayer;
    private final String TYPE_4K = "H265_8M_4K,8M";
    private final String TYPE_1080 = "H264_4M_1080,4M";

    /**
     * Delay in ms between progress refreshes.
     */
    private static final int DELAYED_MSG_PROGRESS = 1000;
    /**
     * Interval in ms between speed samples; updateSpeed also divides by it to get a per-second
     * rate.
     */
    private static final int DELAYED_MSG_SPEED = 2000;
    /**
     * Message codes that mHandler switches on.
     */
    private static final int MSG_SHOW_PROGRESS = 10001;
    private static final int MSG_HIDE_CONTROLLER = 10002;
    private static final int MSG_HIDE_MENU = 10003;
    private static final int MSG_UPDATE_NET_SPEED = 10004;
    private RelativeLayout player_menu;
    private TextView player_start_speed;
    private TextView player_start_title;
    /**
     * Time in ms after the last showController call before the controller hides.
     */
    private static final int DELAYED_MSG_CONTROLLER = 5000;
    /**
     * The "0" pattern rounds to whole numbers, e.g. 1536.0 / 1024 = 1.5 is shown as "2".
     */
    private DecimalFormat showFloatFormat = new DecimalFormat("0");
    /**
     * True only for the first updateSpeed call, which just records a byte baseline.
     */
    private boolean speedFlag = true;
    /**
     * Received plus transmitted bytes at the previous speed sample.
     */
    private long rxTotal = 0;

    /**
     * Stays true until initReady's delayed runnable starts playback; both key handlers consume
     * keys while it is set.
     */
    private boolean isFirstReady = true;
    private boolean is4K = true;
    // Start position as a percentage (0-100) of the duration
    private float percent = 0;
    // True while the user is moving the seek bar with the d-pad
    private boolean isSeeking = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_media_player);
        // Keeps the display awake for the whole activity, not only while the surface is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initIntent must run first, because initLoadingPage reads videoTitle and initUrl relies
        // on contentType and videoUrl.
        initIntent();
        initView();
        // Runs after initView because it sets player_title, which initView binds.
        initLoadingPage();
        // The speed message is only queued here, so it is handled after onCreate returns, when
        // player_start_speed is already bound.
        initData();
        // Runs last because it starts the asynchronous network chain that ends in playback.
        initDrm();
    }

    /**
     * Requests the DRM token and acquires the license with it.
     */
    private void initToken() {
        Map<String, String> params = new HashMap<>();
        params.put("programCode", tokenProgramCode);
        params.put("type", tokenType);
        // Volley delivers the response on the main thread, so the runtime calls and view work
        // below run there.
        PostRequest postRequest = new PostRequest(HttpAddress.GET_TOKEN, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "token response received");
                        ResultModel re = new ResultModel(response);
                        // A code of 0 means success; any other code shows the server's message and
                        // playback never starts.
                        if (re.getCode() == 0) {
                            JSONObject jo = null;
                            try {
                                jo = new JSONObject(re.getData());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The "tokenXml" field carries the license acquisition token.
                            String licenseAcquisitionToken = jo.optString("tokenXml");
                            if (!TextUtils.isEmpty(licenseAcquisitionToken)) {
                                try {
                                    // This must be set before initialize so that the runtime
                                    // accepts rooted devices.
                                    Runtime.setProperty(Runtime.Property.ROOTED_OK, true);
                                    // The runtime keeps its data in the app-private "wasabi"
                                    // directory; mode 0 is MODE_PRIVATE.
                                    Runtime.initialize(getApplicationContext().getDir("wasabi", 0).getAbsolutePath());
                                    // Personalization is done only when the runtime reports it has
                                    // not happened yet.
                                    if (!Runtime.isPersonalized()) {
                                        Runtime.personalize();
                                    }
                                } catch (ErrorCodeException e) {
                                    Log.e(TAG, "runtime initialization or personalization error: "
                                            + e.getLocalizedMessage());
                                }
                                long start = System.currentTimeMillis();
                                try {
                                    // Acquires the license through the runtime, which the proxy
                                    // then uses to decrypt the content.
                                    Runtime.processServiceToken(licenseAcquisitionToken);
                                    Log.i(TAG, "License successfully acquired in (ms): " + (System.currentTimeMillis() - start));
                                } catch (ErrorCodeException ex) {
                                    Log.e(TAG, "Could not acquire the license from the license acquisition token - exiting\n" + ex.getErrorCode());
                                }
                                // The failures above are only logged, so this runs whenever a
                                // token string was present.
                                initUrl();
                            } else {
                                Log.e(TAG, "Could not find action token in the assets directory - exiting");
                                ToastUtils.showShortToast("License \u83b7\u53d6\u5931\u8d25");
                            }
                        } else {
                            ToastUtils.showShortToast(re.getMsg());

                        }
                    }
                });
        App.VRequestQueue.add(postRequest);
    }

    private void initDrm() {
        initToken();
    }

    /**
     * Starts the playlist proxy and builds the playable url through it.
     */
    private void initUrl() {

        try {
            // An empty flag set starts the proxy with no optional behaviour.
            EnumSet<PlaylistProxy.Flags> flags = EnumSet.noneOf(PlaylistProxy.Flags.class);
            // The proxy reports errors to this activity through onErrorNotification, and the
            // Handler is created on the main thread.
            playerProxy = new PlaylistProxy(flags, this, new Handler());
            playerProxy.start();
        } catch (ErrorCodeException e) {
            Log.e(TAG, "playlist proxy error: " + e.getLocalizedMessage());
        }

        PlaylistProxy.MediaSourceParams msp = new PlaylistProxy.MediaSourceParams();
        // contentType comes from initIntent and supplies the MIME type the proxy is told to
        // expect.
        msp.sourceContentType = contentType.getMediaSourceParamsContentType();
        String containerFormat = contentType.toString();
        try {
            // The enum name picks the source type: HLS maps to HLS, DASH to DASH, and anything
            // else, e.g. PDCF, to SINGLE_FILE.
            videoUrl = playerProxy.makeUrl(videoUrl, (PlaylistProxy.MediaSourceType.valueOf(
                    containerFormat == PlaylistProxy.MediaSourceType.HLS.name() ? PlaylistProxy.MediaSourceType.HLS.name()
                            : (containerFormat == PlaylistProxy.MediaSourceType.DASH.name() ?
                            PlaylistProxy.MediaSourceType.DASH.name() : PlaylistProxy.MediaSourceType.SINGLE_FILE.name()))), msp);

            // openVideo resets the player every time, so the later call from surfaceCreated
            // restarts preparation once the surface exists.
            if (!TextUtils.isEmpty(videoUrl)) {
                initPlayer();
                openVideo();
            }

        } catch (ErrorCodeException e) {
            e.printStackTrace();
            Log.e(TAG, "playback error: " + e.getLocalizedMessage());
        }
    }

    /**
     * initIntent sets this only for types "1" and "2".
     */
    private ContentTypes contentType;

    /**
     * Maps each container format to the MIME type passed as sourceContentType; the constant's name
     * also selects the proxy source type in initUrl.
     */
    enum ContentTypes {
        DASH("application/dash+xml"),
        HLS("application/vnd.apple.mpegurl"),
        PDCF("video/mp4"),
        M4F("video/mp4"),
        DCF("application/vnd.oma.drm.dcf"),
        BBTS("video/mp2t");

        String mediaSourceParamsContentType = null;

        ContentTypes(String contentType) {
            mediaSourceParamsContentType = contentType;
        }

        public String getMediaSourceParamsContentType() {
            return mediaSourceParamsContentType;
        }
    }

    private void initIntent() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        videoUrl = extras.getString(INTENT_URL);
        videoTitle = extras.getString(INTENT_TITLE, "");
        tokenType = extras.getString(INTENT_TYPE);
        // "2" means HLS and "1" means PDCF; other values leave contentType unset.
        if (tokenType.equals("2")) {
            contentType = ContentTypes.HLS;
        } else if (tokenType.equals("1")) {
            contentType = ContentTypes.PDCF;
        }
        tokenProgramCode = extras.getString(INTENT_PROGRAM_CODE);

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
        exo_video_loading_image = (ImageView) findViewById(R.id.exo_video_loading_image);
        // A linear interpolator keeps the loading spinner rotating at a constant speed.
        Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.sk_rotate_circle);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        exo_video_loading_image.startAnimation(operatingAnim);
        player_title = (TextView) findViewById(R.id.player_controll_title);
    }

    private void initData() {
        // The first speed message only records the byte baseline; displayed values start one
        // interval later.
        mHandler.sendEmptyMessage(MSG_UPDATE_NET_SPEED);
    }

    private void initLoadingPage() {
        player_start_speed = (TextView) findViewById(R.id.player_start_speed);
        // The speed text starts hidden, although updateSpeed keeps writing to it.
        player_start_speed.setVisibility(View.GONE);
        player_start_title = (TextView) findViewById(R.id.player_start_title);
        // This start layout stays visible until initReady's runnable hides exo_video_start.
        findViewById(R.id.player_start_layout_to_play).setVisibility(View.VISIBLE);
        player_start_title.setText(videoTitle);
        player_title.setText(videoTitle);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Until playback starts every key is consumed, as in onKeyDown: there is no player to seek
        if (isFirstReady) {
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Releasing left or right commits the position the key presses moved the seek bar
                // to.
                seekToPosition();
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Until playback starts every key is consumed; back leaves the player
        if (isFirstReady) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                mContext.finish();
            }
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is always consumed here, so the base class never finishes the activity on
                // its own.
                doClickBack();
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                // Up hides a visible controller; otherwise it falls through and shows it.
                if (isControllerShow()) {
                    hideController();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Center and enter are consumed, so they never reach the base class or the
                // controller logic below.
                pauseOrPlay();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Held keys repeat onKeyDown, so each repeat moves the bar one more step before
                // the release seeks.
                quickBackward();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                quickForward();
                break;
        }
        // Every other key shows the controller and restarts its hide timer, unless the menu is
        // open.
        if (keyCode != KeyEvent.KEYCODE_BACK && !isMenuShow()) {
            showController();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void seekToPosition() {
        // Clearing the flag lets the progress loop move the bar again.
        isSeeking = false;
        // Bar progress is in milliseconds because initReady sets the bar's max to the duration.
        mPlayer.seekTo(exo_seekbar.getProgress());
        if (!mPlayer.isPlaying()) {
            // A seek made while paused also resumes playback.
            startPlayer();
        }
    }

    private void quickBackward() {
        isSeeking = true;
        // Each step is 1% of the duration, e.g. 600000 ms gives 6000 ms.
        long span = mPlayer.getDuration() / 100;
        long currentPosition = exo_seekbar.getProgress();
        // Within one step of the start, the bar is clamped to 0.
        if (exo_seekbar.getProgress() > span) {
            exo_seekbar.setProgress((int) (currentPosition - span));
        } else {
            exo_seekbar.setProgress(0);
        }
        // The label shows the position read before this step was applied.
        exo_duration_current.setText(StringUtils.generateTime(currentPosition));
    }

    private void quickForward() {
        isSeeking = true;
        long span = mPlayer.getDuration() / 100;
        long currentPosition = exo_seekbar.getProgress();
        // The bar moves forward only while at least one full step remains before max; near the end
        // it stays put.
        if (exo_seekbar.getProgress() < exo_seekbar.getMax() - span) {
            exo_seekbar.setProgress((int) (currentPosition + span));
        }
        exo_duration_current.setText(StringUtils.generateTime(currentPosition));
    }

    private void pauseOrPlay() {
        if (mPlayer.isPlaying()) {
            pausePlayer();
        } else {
            // startPlayer shows the controller, and hideController then removes it at once, so
            // resuming leaves the picture clear.
            startPlayer();
            hideController();
        }
    }

    private void doClickBack() {
        // The first back press closes any overlay; only a press with nothing shown reaches the
        // two-press exit check.
        if (isControllerShow() || isMenuShow()) {
            hideController();
            hideMenu();
        } else {
            exitPlayer();
        }
    }

    private void pausePlayer() {
        mPlayer.pause();
        showController();
        // The button shows the action the next press will take.
        exo_ll_my_pause_btn.setImageResource(R.drawable.play);
    }

    private void startPlayer() {
        // The player can still be null before initUrl runs or after releasePlayer.
        if (mPlayer != null) {
            mPlayer.start();
            showController();
            exo_ll_my_pause_btn.setImageResource(R.drawable.pause);
        }
    }

    private void initPlayer() {
        mPlayer = new MediaPlayer();
        mSurfaceView = (SurfaceView) findViewById(R.id.player_view);
        // Keeps the screen on while this surface is displayed.
        mSurfaceView.getHolder().setKeepScreenOn(true);
        // The callback starts playback only once the surface exists, because setDisplay needs a
        // valid holder.
        mSurfaceView.getHolder().addCallback(new SurfaceCallback());
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Each new surface restarts preparation from scratch through reset.
            openVideo();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    }

    private void openVideo() {
        if (mPlayer != null) {
            try {
                // reset returns the player to the idle state, which setDataSource requires when a
                // source was set before.
                mPlayer.reset();
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.setDataSource(videoUrl);
                mPlayer.setDisplay(mSurfaceView.getHolder());
                mPlayer.setOnPreparedListener((MediaPlayer.OnPreparedListener) mContext);
                mPlayer.setOnCompletionListener((MediaPlayer.OnCompletionListener) mContext);
                mPlayer.setOnInfoListener((MediaPlayer.OnInfoListener) mContext);
                mPlayer.setOnErrorListener((MediaPlayer.OnErrorListener) mContext);
                // Preparation runs in the background and leads to onPrepared, then initReady.
                mPlayer.prepareAsync();
            } catch (Exception e) {
                // Any setup failure is only logged, so the loading screen stays up.
                Log.d(TAG, "openVideo: " + e.getMessage());
            }
        }
    }

    @Override
    public void onErrorNotification(int errorCode, String description) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Runs on every successful preparation, including the one restarted from surfaceCreated.
        initReady();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "onCompletion: " + mp.getTrackInfo());
        // The end of the video closes the player.
        doVideoEnding();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion next, so an error also ends playback
        // through doVideoEnding.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log.d(TAG, "onInfo: " + what);
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
            case 710:
                if (mPlayer.isPlaying()) {
                }
                break;
        }
        // Returning true marks every info event as handled.
        return true;
    }

    private void doVideoEnding() {

        ToastUtils.showShortToast("\u64ad\u653e\u7ed3\u675f");
        // finish triggers onPause and then onDestroy, which release the player and stop the proxy.
        finish();
    }

    /**
     * Handles progress updates, controller hiding and network speed updates.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_PROGRESS:
                    // The time label updates on every tick, even while seeking.
                    exo_duration_current.setText(StringUtils.generateTime(mPlayer.getCurrentPosition()));
                    // While seeking, the bar keeps the d-pad position instead of jumping back to
                    // playback.
                    if (!isSeeking) {
                        exo_seekbar.setProgress((int) mPlayer.getCurrentPosition());
                    }
                    // Removing before re-sending keeps at most one pending progress message.
                    removeMessages(MSG_SHOW_PROGRESS);
                    sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, DELAYED_MSG_PROGRESS);
                    break;
                case MSG_HIDE_CONTROLLER:
                    // The controller hides only while playing; when paused it stays visible.
                    if (mPlayer.isPlaying()) {
                        exo_controller.setVisibility(View.INVISIBLE);
                    }
                    break;
                case MSG_UPDATE_NET_SPEED:
                    updateSpeed();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void initReady() {
        // Max equals the duration in ms, so bar progress and player positions share one unit.
        exo_seekbar.setMax((int) mPlayer.getDuration());
        exo_seekbar.setProgress((int) mPlayer.getCurrentPosition());
        exo_duration_current.setText(StringUtils.generateTime(mPlayer.getCurrentPosition()));
        exo_duration_total.setText(StringUtils.generateTime(mPlayer.getDuration()));
        // Seeks to the start percentage, e.g. percent 25 with a 200000 ms duration seeks to 50000
        // ms; with the default 0 it seeks to the start.
        mPlayer.seekTo((int) (percent * mPlayer.getDuration() / 100));
        // Playback begins 2000 ms after prepare. isFirstReady is cleared only here, so onKeyDown and
        // onKeyUp swallow every key (onKeyDown still acts on back) until this runs. Progress
        // polling starts a further 1000 ms later.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                exo_video_start.setVisibility(View.INVISIBLE);
                isFirstReady = false;
                startPlayer();
                // The runnable hides the menu after starting playback so no overlay is left over.
                hideMenu();
                mHandler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, DELAYED_MSG_PROGRESS);
            }
        }, 2000);
    }


    /**
     * Leaves the player only when back is pressed twice within 2 seconds.
     */
    private void exitPlayer() {
        // A press more than 2000 ms after the last prompt shows the prompt again and restarts the
        // window.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(mContext, "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u64ad\u653e\u5668", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    public void updateSpeed() {
        // The count covers received and transmitted bytes device-wide, not only this player.
        long nowTotalRxBytes = (TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes());
        // Bytes per second over the 2000 ms sampling interval
        double speedKb = (double) (nowTotalRxBytes - rxTotal) * 1000 / (DELAYED_MSG_SPEED);
        rxTotal = nowTotalRxBytes;
        // Clearing any pending message keeps a single speed loop running.
        mHandler.removeMessages(MSG_UPDATE_NET_SPEED);
        if (speedFlag) {
            // The first call only stores the baseline and schedules the next sample.
            speedFlag = false;
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_NET_SPEED, DELAYED_MSG_SPEED);
        } else {
            // For this one manufacturer name, a fixed label is shown instead of a number.
            if (Build.MANUFACTURER.equals("Konka")) {
                exo_tv_net_speed.setText("\u6b63\u5728\u7f13\u51b2");
                player_start_speed.setText("\u6b63\u5728\u7f13\u51b2");
            } else {
                exo_tv_net_speed.setText(showSpeed(speedKb));
                player_start_speed.setText("\u7f13\u51b2" + showSpeed(speedKb));
            }

            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_NET_SPEED, DELAYED_MSG_SPEED);
        }
    }

    private String showSpeed(double speed) {
        String speedString;
        // At 1 MiB/s and above the value is shown in M/s; e.g. 512000 bytes per second is shown as
        // "500K/s".
        if (speed >= 1024 * 1024) {
            speedString = showFloatFormat.format(speed / (double) (1024 * 1024)) + "M/s";
        } else {
            speedString = showFloatFormat.format(speed / 1024) + "K/s";
        }
        return speedString;
    }

    private void showController() {
        // Checking first avoids a redundant visibility change, while the hide timer below is
        // restarted on every call.
        if (!isControllerShow()) {
            exo_controller.setVisibility(View.VISIBLE);
        }
        mHandler.removeMessages(MSG_HIDE_CONTROLLER);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, DELAYED_MSG_CONTROLLER);
    }

    private void hideController() {
        if (isControllerShow()) {
            exo_controller.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isControllerShow() {
        // Hidden views are INVISIBLE, never GONE, so they keep their layout space.
        return exo_controller.getVisibility() == View.VISIBLE;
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
     * Formats a duration in milliseconds as hours:minutes:seconds.
     */
    private String getTime(long time) {
        Log.d("TAG", "\u518d\u6253\u5370 :getTime");
        // "notime" is returned only if the arithmetic below throws.
        String strtime = "notime";
        try {
            long dd = 1000 * 60 * 60 * 24;
            long hh = 1000 * 60 * 60;
            long mm = 1000 * 60;
            long ss = 1000;
            // The day part is dropped and nothing is zero-padded, e.g. 3725000 ms gives "1:2:5"
            // and 90000000 ms gives "1:0:0".
            long day = time / dd;
            long hour = (time - day * dd) / hh;
            long minute = (time - day * dd - hour * hh) / mm;
            long second = (time - day * dd - hour * hh - minute * mm) / ss;
            strtime = hour + ":" + minute + ":" + second;
        } catch (Exception e) {

        }
        return strtime;
    }


    private void removeMessages() {
        // The null token removes every message and runnable, including initReady's delayed start.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            // Setting the field to null makes later release calls and null checks skip the player.
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops everything and finishes the activity, so playback never resumes
        // after a pause.
        removeMessages();
        releasePlayer();
        finish();
    }

    @Override
    protected void onDestroy() {
        // This repeats the onPause cleanup, then stops the proxy. The repeated steps are no-ops if
        // onPause already ran.
        removeMessages();
        releasePlayer();
        // The proxy exists only if the token response reached initUrl.
        if (playerProxy != null) {
            try {
                playerProxy.stop();
            } catch (ErrorCodeException e) {
                Log.e(TAG, "playlist proxy stop error: " + e.getLocalizedMessage());
            }
            playerProxy = null;
        }
        super.onDestroy();
    }
}
