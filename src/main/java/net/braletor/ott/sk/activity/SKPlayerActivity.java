/*
 * Plays video full-screen in one of five modes, read from the intent extra MODE, by attaching an
 * ExoPlayerFragment or a MediaPlayerFragment as the shared PlayerControl and feeding it a stream
 * URL. onCreate picks a setup method. Modes 1 and 2 get their URLs through playWithPreAd and
 * startCdnService, whose result comes back on cdnReceiver and then reaches startPlayerFragment;
 * the other modes set currentUrl directly and call startPlayback. The fragment reports back
 * through onPlayerStateChanged and onPlayerError, and its Ready state leads to onPlayerReady,
 * which resumes from the saved percent and starts the controller UI and the uiHandler timers.
 * Remote keys, touch and menu clicks drive seeking, pausing, episode and resolution changes, and
 * the exit paths report play time and history before finishing.
 */
package net.braletor.ott.sk.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import app.ui.base.BaseFragmentActivity;
import app.ui.fragment.ExoPlayerFragment;
import app.ui.fragment.MediaPlayerFragment;
import app.callback.OnResultListener;
import app.callback.OnViewSelectedListener;
import app.callback.PlayerControl;
import app.dialog.AdDialog;
import app.event.BaseDialog;
import app.net.PostStringRequest;
import app.player.TimeFormatter;
import app.util.ChannelChecker;
import app.util.DeviceUtils;
import app.util.DialogUtils;
import app.util.NetworkUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.model.CDNModel;
import net.braletor.ott.sk.model.DeviceModel;
import net.braletor.ott.sk.model.PlayerContentInfo;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.player.PlayerControllerView;
import net.braletor.ott.sk.player.PlayerMenuView;
import net.braletor.ott.sk.service.CDNService;

/**
 * Implements the fragment callbacks (onPlayerStateChanged, onPlayerError), episode selection
 * (onItemSelected), pixel-menu clicks and seek-bar drags, so every path writes to the same public
 * fields rather than passing state between calls.
 */
public class SKPlayerActivity extends BaseFragmentActivity implements OnResultListener, OnViewSelectedListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public Context appContext;
    public PlayerControllerView controllerView;
    /**
     * Static, so it is shared across instances. onCreate sets it before any setup method runs.
     * Mode 3 hides the seek widgets and ignores seek and pause keys, modes 3 and 5 show the live
     * hint, and modes 1 and 2 use the CDN lookup and tap-to-toggle.
     */
    public static int playMode;
    public PlayerMenuView menuView;
    public MediaPlayerFragment liveFragment;
    /**
     * Stays false until onPlayerReady has dealt with the resume position. While it is false, the
     * Ready state runs onPlayerReady again and play/pause keys are swallowed. Content and
     * resolution changes reset it so that the next Ready seeks again.
     */
    public boolean seekPending = false;
    /**
     * Set by startPlaybackUi and resumePlayback and cleared by pausePlayback. It decides whether
     * the buffering spinner shows and whether exitPlayer stops the player.
     */
    public boolean playing = false;
    public boolean buffering;
    /**
     * Playback position as a value from 0 to 100, recomputed on every progress tick. It is written
     * back into currentContent before a relaunch or recreate and sent in the history report.
     */
    public float percent = 0f;
    public long duration;
    /**
     * Time of the first back press; a second press within 3000 ms of it exits.
     */
    public long lastBackPressTime;
    /**
     * Total received bytes at the previous speed tick. Zero means no baseline yet, so the next
     * tick only records one.
     */
    public long lastRxBytes;
    public AdDialog adManager;
    /**
     * Set only by registerNetworkReceiver in modes 1 and 2, so unregisterReceivers does not
     * unregister cdnReceiver when it was never registered.
     */
    public boolean receiverRegistered = false;
    public long position;
    /**
     * Set in onDestroy, and in onPause on one channel, so onPlayerError ignores late nonzero
     * errors after teardown.
     */
    public boolean destroyed = false;
    public ImageView loadingImage;
    /**
     * Captured in onCreate. Both reports send the seconds elapsed since then as their duration.
     */
    public long startTime;
    public ArrayList<PlayerContentInfo> contentList;
    /**
     * The fragment created most recently. It is null until startPlayerFragment runs, which is why
     * several methods check it first.
     */
    public PlayerControl mediaPlayer;
    public LinearLayout startLoadingLayout;
    public TextView startSpeedText, startTitleText;
    /**
     * Marks that the first resume seek in onPlayerReady has been issued, so later Ready events
     * take the other branch.
     */
    public boolean seekedOnce = false;
    public PlayerContentInfo currentContent;
    /**
     * When true, the mode 1 and 2 setup methods go straight to the CDN lookup and skip the
     * pre-roll ad. Automatic advance to the next episode sets it.
     */
    public boolean switchingEpisode = false;
    public String currentUrl;
    /**
     * Set on player stop, player error or network loss. NetworkChangeReceiver recreates the
     * activity when connectivity returns only if this is set.
     */
    public boolean playError = false;
    public int currentIndex;
    /**
     * showAdBeforePlay attaches its listener only when this is true and adManager exists.
     */
    public boolean adReady = false;
    /**
     * Read in playWithPreAd from the PRE_AD_KEY preference. When true, the setup methods skip the
     * immediate startPlayback and the fragments wait 3000 ms instead of 500 ms before setting
     * their data source.
     */
    public boolean preAdEnabled;
    public ExoPlayerFragment videoFragment;
    public NetworkChangeReceiver networkReceiver;
    public Dialog networkDialog;
    /**
     * Makes the no-network dialog appear at most once per activity instance.
     */
    public boolean networkAlertEnabled = true;

    /**
     * Receives the CDNService result broadcast. The ResultModel code picks the outcome: 0 fills
     * the three stream URLs and chooses one, 3 uses the message itself as the URL, and 1, 2 or any
     * other code shows a toast and finishes.
     */
    public final BroadcastReceiver cdnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AppConfig.CDN_BROADCAST_ACTION.equals(action)) {
                ResultModel model = new ResultModel(intent.getStringExtra(AppConfig.CDN_DATA));
                switch (model.getCode()) {
                    case 0:
                        CDNModel cdn = new CDNModel(model.getData());
                        // The URL list must hold at least three entries, in the order H265, H264,
                        // 1080P. A shorter list makes get throw IndexOutOfBoundsException.
                        currentContent.setH265Url(cdn.getUrls().get(0).getPlayUrl());
                        currentContent.setH264Url(cdn.getUrls().get(1).getPlayUrl());
                        currentContent.set1080PUrl(cdn.getUrls().get(2).getPlayUrl());
                        // Chooses the URL from the two flags. VIDEO_4K with FORMAT_265 picks H265,
                        // VIDEO_4K alone picks H264, and no VIDEO_4K picks 1080P, the same three
                        // states that switchTo265, switchTo264 and switchTo1080p write.
                        if (App.spUtils.getFlag("VIDEO_4K") && App.spUtils.getFlag("FORMAT_265")) {
                            currentUrl = currentContent.getH265Url();
                            if (TextUtils.isEmpty(currentContent.getH1080PUrl())) {
                                menuView.resetPixelLocks();
                            }
                        } else if (App.spUtils.getFlag("VIDEO_4K") && !App.spUtils.getFlag("FORMAT_265")) {
                            currentUrl = currentContent.getH264Url();
                            if (TextUtils.isEmpty(currentContent.getH1080PUrl())) {
                                menuView.resetPixelLocks();
                            }
                        } else {
                            currentUrl = currentContent.getH1080PUrl();
                            // There is no 1080P stream, so the menu is shown with the H264 4K
                            // option focused and the panel locked. Message 10002 hides it again
                            // after 10 seconds.
                            if (TextUtils.isEmpty(currentUrl)) {
                                ToastUtils.showToast(getString(R.string.changing_over_form));
                                if (menuView != null) {
                                    uiHandler.removeMessages(10002);
                                    uiHandler.sendEmptyMessageDelayed(10002, 10000);
                                    menuView.setVisibility(View.VISIBLE);
                                    menuView.resetPixelLocks();
                                    menuView.focusPixelH264_4k();
                                    menuView.lockPixelPanel();
                                }
                            }
                        }
                        // Attaches the player fragment. The fragment picks up currentUrl later,
                        // through a delayed refresh post.
                        startPlayerFragment();
                        break;
                    case 1:
                        ToastUtils.showToast(getString(R.string.noaccess_purchase));
                        finish();
                        // Returning here leaves the receiver at once after the activity has been
                        // asked to finish.
                        return;
                    case 2:
                        ToastUtils.showToast(getString(R.string.offline_tips));
                        finish();
                        return;
                    case 3:
                        // Code 3 carries a ready-made play URL in its message field in place of
                        // the CDN list.
                        currentUrl = model.getMsg();
                        startPlayerFragment();
                        break;
                    default:
                        ToastUtils.showToast(model.getMsg());
                        finish();
                        return;
                }
            }
        }
    };

    /**
     * Runs on the main thread. 10001 is a self-repeating one-second progress tick, 10002 is the
     * auto-hide fired 10 s after the last key, and 10005 is the one-second buffering-speed tick.
     * Returning false lets Handler.handleMessage also run.
     */
    public final Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 10001: // refresh the progress every second
                    // Removing first keeps at most one tick pending, even though the Ready state
                    // also posts 10001.
                    uiHandler.removeMessages(10001);
                    updateProgress();
                    uiHandler.sendEmptyMessageDelayed(10001, 1000);
                    break;
                case 10002: // hide controller and menu
                    setControllerVisible(false);
                    menuView.setVisibility(View.INVISIBLE);
                    break;
                case 10005: // refresh the buffering speed
                    updateNetworkSpeed();
                    break;
            }
            return false;
        }
    });

    /**
     * Runs from a 500 ms postDelayed in setupPlayerFragment, so it reads currentUrl and
     * mediaPlayer as they are when it fires, not when it was posted.
     */
    private void refreshVideoFragmentShort() {
        if (mediaPlayer != null) {
            mediaPlayer.setDataSource(currentUrl);
        }
    }

    /**
     * The same data-source call, posted with a 3000 ms delay when the pre-roll ad is enabled.
     */
    private void refreshVideoFragmentLong() {
        if (mediaPlayer != null) {
            mediaPlayer.setDataSource(currentUrl);
        }
    }

    /**
     * Counterpart for MediaPlayerFragment, posted with a 500 ms delay from setupLiveFragment.
     */
    private void refreshLiveFragmentShort() {
        if (mediaPlayer != null) {
            mediaPlayer.setDataSource(currentUrl);
        }
    }

    /**
     * Counterpart for MediaPlayerFragment, posted with a 3000 ms delay when the pre-roll ad is
     * enabled.
     */
    private void refreshLiveFragmentLong() {
        if (mediaPlayer != null) {
            mediaPlayer.setDataSource(currentUrl);
        }
    }

    /**
     * Success callback of the history request. It ignores the response, posts the current index
     * and percent on EventBus, then finishes.
     */
    private void postPlayEventAndFinish(String response) {
        EventBus.getDefault().post(new BaseDialog(currentIndex, percent));
        finish();
    }

    /**
     * Action listener of the pre-roll ad dialog. Modes 1 and 2 still need the CDN lookup; the
     * other modes already hold currentUrl and start at once.
     */
    private void playEpisodeAfterAd() {
        if (playMode == 1 || playMode == 2) {
            resetStartLoading();
            startCdnService();
        } else {
            startPlayback();
        }
    }

    /**
     * Applies a new currentUrl chosen from the pixel menu. Mode 5 relaunches the activity, and the
     * CHANGE_RESOLUTION flag makes the new setup skip the pre-roll ad. Other modes restart in
     * place: seekPending is cleared so the next Ready seeks back to the saved percent, and
     * startPlayerFragment reuses the existing fragment and posts the new URL to it.
     */
    public final void applyResolutionChange() {
        App.spUtils.saveBoolean(AppConfig.CHANGE_RESOLUTION, true, true);
        if (playMode == 5) {
            Intent intent = getIntent();
            currentContent.setPercent(percent);
            // The content travels in the DATA extra with its percent set, so the new instance's
            // onPlayerReady resumes from the same point.
            intent.putExtra("DATA", currentContent);
            finish();
            startActivity(intent);
        } else {
            currentContent.setPercent(percent);
            seekPending = false;
            startPlayerFragment();
        }
    }

    /**
     * The controller is hidden in every case, but it does not stop an exit. Only a visible menu
     * absorbs the back press.
     */
    public final void handleBackPress() {
        if (controllerView.getVisibility() == View.VISIBLE) {
            setControllerVisible(false);
        }
        if (menuView.getVisibility() == View.VISIBLE) {
            menuView.setVisibility(View.INVISIBLE);
        } else {
            exitPlayer();
        }
    }

    /**
     * Double-press exit. With a first press at t=10000 ms a toast appears; a press at 12000 exits,
     * while one at 14000 would show the toast again.
     */
    public final void exitPlayer() {
        if (System.currentTimeMillis() - lastBackPressTime > 3000) {
            Toast.makeText(appContext, R.string.press_again_exit_playe, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            if (playing) {
                mediaPlayer.stop();
            }
            // Sent before finishing, and no reply is awaited.
            reportPlayTime();
            // Modes 3, 4 and 5 clear the resolution flag and close at once. Modes 1 and 2 close in
            // reportHistory's callbacks after the request completes, or at once if its guard
            // fails.
            if (playMode == 3 || playMode == 4 || playMode == 5) {
                App.spUtils.saveBoolean(AppConfig.CHANGE_RESOLUTION, false, true);
                finish();
            } else {
                reportHistory(false);
            }
        }
    }

    /**
     * Jumps back by 1% of duration, at least 1 ms, from the position cached by the last
     * updateProgress. With duration 3,600,000 the step is 36,000, so position 20,000 seeks to 0. A
     * paused player is resumed first.
     */
    public final void seekBackward() {
        if (mediaPlayer == null) {
            return;
        }

        // 点击时若暂停，则恢复播放
        if (!playing) {
            mediaPlayer.start();
            controllerView.icon.setVisibility(View.INVISIBLE);
            setControllerVisible(false);
            // This line is reached only when playing is false, so the XOR sets it to true.
            playing ^= true;
        }

        long step = duration / 100 > 1 ? duration / 100 : 1;
        if (position > step) {
            mediaPlayer.seekTo(position - step);
        } else {
            mediaPlayer.seekTo(0);
        }
        updateProgress();
    }

    public final void seekForward() {
        if (mediaPlayer == null) {
            return;
        }

        // 点击时若暂停，则恢复播放
        if (!playing) {
            mediaPlayer.start();
            controllerView.icon.setVisibility(View.INVISIBLE);
            setControllerVisible(false);
            playing ^= true;
        }

        // The same 1% step forward. A jump that would reach or pass the end is dropped: with
        // duration 100,000 and position 99,500, the target 100,500 is not sought.
        long step = duration / 100 > 1 ? duration / 100 : 1;
        if (position + step < duration) {
            mediaPlayer.seekTo(position + step);
        }
        updateProgress();
    }

    /**
     * Runs on Enter or Center key-up. It only sets resumePlayback as the adManager action; it does
     * not show the dialog.
     */
    public final void showAdBeforePlay() {
        if (adReady && adManager != null) {
            adManager.setActionListener(() -> resumePlayback());
        }
    }

    /**
     * Creates the ExoPlayerFragment once and reuses it on later calls, such as a resolution
     * change. Either way it posts the data-source refresh, after a longer delay when the pre-roll
     * ad is on.
     */
    public final void setupPlayerFragment() {
        if (videoFragment == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            videoFragment = new ExoPlayerFragment();
            videoFragment.setListener(this);
            mediaPlayer = videoFragment;
            ft.replace(R.id.sk_player_fragment, videoFragment);
            // commitNow attaches the fragment synchronously, so mediaPlayer is usable by the time
            // the delayed refresh runs.
            ft.commitNow();
        }
        if (!preAdEnabled) {
            uiHandler.postDelayed(() -> refreshVideoFragmentShort(), 500);
        } else {
            uiHandler.postDelayed(() -> refreshVideoFragmentLong(), 3000);
        }
    }

    /**
     * Mode 3 setup. The sp_live_rate_4k preference, true by default, picks H265 or 1080P and the
     * matching pixel state. After a resolution relaunch the ad is skipped, and preAdEnabled keeps
     * its default false, so startPlayback runs immediately. With the ad enabled, playback starts
     * from the ad's listener.
     */
    public final void setupSinglePlay() {
        currentContent = getIntent().getParcelableExtra("DATA");
        if (App.spUtils.getBoolean("sp_live_rate_4k", true)) { // 默认是4K
            currentUrl = currentContent.getH265Url();
            menuView.setPixelState(10001);
        } else {
            currentUrl = currentContent.getH1080PUrl();
            menuView.setPixelState(10003);
        }
        if (!App.spUtils.getFlag(AppConfig.CHANGE_RESOLUTION)) {
            playWithPreAd();
        }
        if (!preAdEnabled) {
            startPlayback();
        }
        // The activity itself handles these pixel clicks in onClick, toggling sp_live_rate_4k
        // between the two options.
        menuView.showPixelMenu(currentContent, true);
        menuView.setTitle(currentContent.getTitle());
        menuView.setPixelListener(this);
    }

    /**
     * Same flow as setupPlayerFragment, used when PLAYER_EXO is off. The activity receives this
     * fragment's callbacks through setFormatListener.
     */
    public final void setupLiveFragment() {
        if (liveFragment == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            liveFragment = new MediaPlayerFragment();
            liveFragment.setFormatListener(this);
            mediaPlayer = liveFragment;
            ft.replace(R.id.sk_player_fragment, liveFragment);
            ft.commitNow();
        }
        if (!preAdEnabled) {
            uiHandler.postDelayed(() -> refreshLiveFragmentShort(), 500);
        } else {
            uiHandler.postDelayed(() -> refreshLiveFragmentLong(), 3000);
        }
    }

    /**
     * Mode 2 setup. It reads the episode list and start index, with 0 as the default; an index
     * outside the list makes get throw. It registers cdnReceiver before the CDN lookup can reply,
     * and then either fetches URLs directly or goes through the pre-roll ad.
     */
    public final void setupEpisodeList() {
        contentList = getIntent().getParcelableArrayListExtra("DATA");
        currentIndex = getIntent().getIntExtra("INDEX", 0);
        currentContent = contentList.get(currentIndex);
        registerNetworkReceiver();
        if (switchingEpisode) {
            resetStartLoading();
            startCdnService();
        } else {
            playWithPreAd();
        }
        menuView.setEpisodes(contentList, this, currentIndex, true);
        menuView.setTitle(currentContent.getTitle());
        // In modes 1 and 2 the three-way pixel choice goes to PixelOptionClickListener, not to
        // this activity's onClick.
        menuView.setPixelListener(new PixelOptionClickListener());
    }

    /**
     * Mode 4 always plays H265 and does not check the resolution flag. Its pixel menu is shown
     * with the second argument false, and no pixel listener is set.
     */
    public final void setupMode4Play() {
        currentContent = getIntent().getParcelableExtra("DATA");
        currentUrl = currentContent.getH265Url();
        playWithPreAd();
        if (!preAdEnabled) {
            startPlayback();
        }

        menuView.showPixelMenu(currentContent, false);
        menuView.setTitle(currentContent.getTitle());
    }

    /**
     * Chooses its URL exactly as mode 3 does. It differs in key handling and in relaunching the
     * activity on a resolution change.
     */
    public final void setupMode5Play() {
        currentContent = getIntent().getParcelableExtra("DATA");
        if (App.spUtils.getBoolean("sp_live_rate_4k", true)) { // 默认是4K
            currentUrl = currentContent.getH265Url();
            menuView.setPixelState(10001);
        } else {
            currentUrl = currentContent.getH1080PUrl();
            menuView.setPixelState(10003);
        }
        if (!App.spUtils.getFlag(AppConfig.CHANGE_RESOLUTION)) {
            playWithPreAd();
        }
        if (!preAdEnabled) {
            startPlayback();
        }
        menuView.showPixelMenu(currentContent, true);
        menuView.setTitle(currentContent.getTitle());
        menuView.setPixelListener(this);
    }

    /**
     * Mode 1 setup for a single item that still needs the CDN lookup. Its flow matches
     * setupEpisodeList without the list.
     */
    public final void setupTrailerPlay() {
        currentContent = getIntent().getParcelableExtra("DATA");
        registerNetworkReceiver();
        if (switchingEpisode) {
            resetStartLoading();
            startCdnService();
        } else {
            playWithPreAd();
        }
        menuView.setTitle(currentContent.getTitle());
        menuView.showPixelMenu(currentContent, true);
        menuView.setPixelListener(new PixelOptionClickListener());
    }

    /**
     * Must run before any setup method, because they all call menuView. adManager is kept for
     * showAdBeforePlay, while playWithPreAd builds its own AdDialog.
     */
    public final void initViews() {
        loadingImage = (ImageView) findViewById(R.id.player_controller_loading);
        Glide.with(appContext).load(R.drawable.player_loading).asGif().into(loadingImage);
        controllerView = (PlayerControllerView) findViewById(R.id.player_controller);
        menuView = (PlayerMenuView) findViewById(R.id.player_menu);
        startLoadingLayout = (LinearLayout) findViewById(R.id.player_start_loading);
        startSpeedText = (TextView) findViewById(R.id.player_start_speed);
        startTitleText = (TextView) findViewById(R.id.player_start_title);
        adManager = new AdDialog(this);
    }

    public final void openLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * Reselecting the current episode does nothing. The index, content and menu position change
     * before the login check, so a guest choosing paid content only gets the login screen and the
     * player is not stopped.
     */
    @Override
    public void onItemSelected(View v, int position) {
        if (currentIndex == position) {// 如果是当前播放剧集则不操作
            return;
        }
        currentIndex = position;
        currentContent = contentList.get(currentIndex);
        menuView.setCurrentPosition(position);
        menuView.setVisibility(View.INVISIBLE);
        if (AppConfig.USER_ID.isEmpty() && !currentContent.isFree()) {
            openLogin();
        } else {
            mediaPlayer.stop();
            // Clearing this lets the next Ready run onPlayerReady, which seeks to the new
            // episode's saved percent.
            seekPending = false;
            controllerView.icon.setVisibility(View.INVISIBLE);
            playWithPreAd();
            percent = 0;
        }
    }

    /**
     * Code 1 shows a dialog advising a format switch, and code 10 one reporting a poor network;
     * their confirm button finishes the activity, and code 10 also starts the history report,
     * which finishes on reply. Any other nonzero code is ignored after destroy; otherwise the
     * player stops with a toast and the activity stays open.
     */
    @Override
    public void onPlayerError(int resultCode, String message) {
        Log.e("SKPlayerActivity", "code = "
                + resultCode + ", cause = "
                + message);
        switch (resultCode) {
            case 1:
                mediaPlayer.stop();
                playError = true;
                showPlayErrorDialog("播放失败，请尝试切换视频格式~");
                return;
            case 10:
                mediaPlayer.stop();
                playError = true;
                reportHistory(false);
                showPlayErrorDialog("网络不给力，请重试~");
                return;
        }
        if (resultCode != 0 && destroyed) {
            return;
        }
        mediaPlayer.stop();
        playError = true;
        ToastUtils.showToast("播放失败，请尝试切换视频格式~");
    }

    /**
     * Shows the pause icon and keeps the controller visible. setControllerVisible then keeps the
     * spinner hidden while the icon shows.
     */
    public final void pausePlayback() {
        mediaPlayer.pause();
        playing = false;
        controllerView.icon.setVisibility(View.VISIBLE);
        setControllerVisible(true);
    }

    /**
     * Every key event, down or up, restarts the 10-second auto-hide. On key-down: up toggles the
     * controller, down opens the menu, center/enter toggles play and pause, left and right seek by
     * 1%, and the menu key toggles the menu. Keys that are not consumed reach super so focused
     * menu views can navigate.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        uiHandler.removeMessages(10002);
        uiHandler.sendEmptyMessageDelayed(10002, 10000);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (menuView.getVisibility() != View.VISIBLE) {
                        setControllerVisible(controllerView.getVisibility() != View.VISIBLE);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (menuView.getVisibility() != View.VISIBLE) {
                        menuView.setVisibility(View.VISIBLE);
                        menuView.restoreFocus();
                        if (controllerView.getVisibility() == View.VISIBLE) {
                            setControllerVisible(false);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (menuView.getVisibility() != View.VISIBLE) {
                        // Live mode 3 swallows the key so it cannot pause.
                        if (playMode == 3) {
                            return true;
                        }
                        // Play/pause is ignored until onPlayerReady has finished its resume
                        // handling.
                        if (!seekPending) {
                            return true;
                        }
                        if (playing) {
                            pausePlayback();
                        } else {
                            resumePlayback();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (menuView.getVisibility() != View.VISIBLE) {
                        if (playMode == 3) {
                            return true;
                        }
                        if (controllerView.getVisibility() != View.VISIBLE) {
                            setControllerVisible(true);
                        }
                        seekBackward();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (menuView.getVisibility() != View.VISIBLE) {
                        if (playMode == 3) {
                            return true;
                        }
                        if (controllerView.getVisibility() != View.VISIBLE) {
                            setControllerVisible(true);
                        }
                        seekForward();
                    }
                    break;
                case KeyEvent.KEYCODE_MENU:
                    if (menuView.getVisibility() == View.VISIBLE) {
                        menuView.setVisibility(View.INVISIBLE);
                    } else {
                        menuView.setVisibility(View.VISIBLE);
                        menuView.restoreFocus();
                    }
                    if (controllerView.getVisibility() == View.VISIBLE) {
                        setControllerVisible(false);
                    }
                    if (playMode == 3 || playMode == 5) {
                        if (!seekPending) {
                            return true;
                        }
                    }
                    // The menu key is always consumed, so it never reaches the default handling.
                    return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                // On key-up of the confirm keys, resumePlayback is hooked to the ad manager, and
                // the event still falls through to super.
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    showAdBeforePlay();
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The player fragment reports its status codes here, each labelled by the log line below it.
     * Buffering shows the spinner only while playing. Stop either advances the episode list or
     * reports completion, which finishes the activity. Ready starts the progress ticks and the
     * resume logic.
     */
    @Override
    public void onPlayerStateChanged(int status) {
        switch (status) {
            case 2:
                Log.i("SKPlayerActivity", "onStatusChange: Buffering.");
                buffering = true;
                if (playing) {
                    loadingImage.setVisibility(View.VISIBLE);
                } else {
                    loadingImage.setVisibility(View.INVISIBLE);
                }
                break;
            case 4:
                Log.i("SKPlayerActivity", "onStatusChange: Stop play.");
                mediaPlayer.stop();
                playError = true;
                if (playMode != 2) {
                    reportHistory(true);
                } else {
                    // In mode 2 the next episode plays automatically. With 3 episodes, index 1
                    // moves on to 2, while at index 2 completion is reported.
                    if (currentIndex < contentList.size() - 1) {
                        currentIndex++;
                        currentContent = contentList.get(currentIndex);
                        menuView.setCurrentPosition(currentIndex);
                        menuView.setVisibility(View.INVISIBLE);
                        switchingEpisode = true;
                        seekPending = false;
                        resetStartLoading();
                        startCdnService();
                    } else {
                        reportHistory(true);
                    }
                }
                break;
            case 3:
                Log.i("SKPlayerActivity", "onStatusChange: Ready.");
                buffering = false;
                loadingImage.setVisibility(View.INVISIBLE);
                // Posted without removing first; the 10001 handler removes duplicates on each
                // tick, so only one loop remains.
                uiHandler.sendEmptyMessageDelayed(10001, 1000);
                if (!seekPending) {
                    onPlayerReady();
                }
                break;
            case 1:
                Log.i("SKPlayerActivity", "onStatusChange: Idle...");
                break;
        }
    }

    /**
     * Registers cdnReceiver for the CDN broadcast action. Only modes 1 and 2 call this.
     */
    public final void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConfig.CDN_BROADCAST_ACTION);
        registerReceiver(cdnReceiver, filter);
        receiverRegistered = true;
    }

    /**
     * A saved percent below 0.1 or above 99.9 means start from zero. Otherwise it seeks to
     * duration × percent / 100; with duration 3,000,000 ms and percent 25 that is 750,000. On the
     * first ExoPlayer seek it returns with seekPending still false, so the next Ready comes back
     * here, seeks again and then starts the UI.
     */
    public final void onPlayerReady() {
        duration = mediaPlayer.getDuration();
        // 当percent小于0.1时置位为0
        percent = currentContent.getPercent();
        if (percent < 0.1 || percent > 99.9) {
            percent = 0;
            seekPending = true;
        } else {
            if (!seekedOnce) {
                seekedOnce = true;
                if (App.spUtils.getBoolean("PLAYER_EXO", false))
                    mediaPlayer.seekTo((long) (mediaPlayer.getDuration() * (percent / 100)));
                else {
                    seekPending = true;
                    mediaPlayer.seekTo((long) (mediaPlayer.getDuration() * (percent / 100)));
                    startPlaybackUi();
                }
                return;
            } else {
                seekPending = true;
                mediaPlayer.seekTo((long) (mediaPlayer.getDuration() * (percent / 100)));
            }
        }
        startPlaybackUi();
    }

    /**
     * Removes every pending message and posted runnable, including the speed and progress loops
     * and any data-source refresh that has not run yet. networkReceiver is handled separately in
     * onPause.
     */
    public final void unregisterReceivers() {
        uiHandler.removeCallbacksAndMessages(null);
        if (receiverRegistered) {
            unregisterReceiver(cdnReceiver);
        }
    }

    /**
     * Ends the activity in every path: at once when there is no user, player or content id,
     * otherwise in the response or error callback. completed forces 100%. duration is the seconds
     * since onCreate, not the media length.
     */
    public void reportHistory(boolean completed) {
        if (AppConfig.USER_ID == null || mediaPlayer == null || TextUtils.isEmpty(currentContent.getContentId())) {
            finish();
            return;
        }
        if (completed) {
            this.percent = 100;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", AppConfig.USER_ID);
        params.put("guid", AppConfig.GUID);
        params.put("percent", String.valueOf(percent));
        params.put("duration", String.valueOf((System.currentTimeMillis() - startTime) / 1000));
        params.put("contentId", currentContent.getContentId());
        params.put("programCode", currentContent.getProgramCode());
        PostStringRequest request = new PostStringRequest("https://api.example/cms/v35/user/collect/addHistory",
                params, response -> postPlayEventAndFinish(response), error -> {
                    Log.e("SKPlayerActivity", "onErrorResponse: " + error);
                    finish();
                });
        // Only queued here; the finish happens later in one of the two callbacks.
        App.VRequestQueue.add(request);
    }

    /**
     * Sent each time startPlayerFragment runs, including resolution restarts, without a response
     * handler.
     */
    public final void reportStatistic() {
        Map<String, String> params = new HashMap<>();
        params.put("version", DeviceUtils.getVersionName(appContext));
        params.put("localTime", System.currentTimeMillis() + "");
        params.put("programCode", currentContent.getProgramCode());
        params.put("contentId", currentContent.getContentId());
        params.put("userId", AppConfig.USER_ID);
        params.put("spId", AppConfig.SPID);
        params.put("guid", AppConfig.GUID);
        DeviceModel deviceModel = new DeviceModel();
        params.put("deviceInfo", deviceModel.toString());
        PostStringRequest request = new PostStringRequest("https://report.example/statistic/report",
                params, null);
        App.VRequestQueue.add(request);
    }

    public final void reportPlayTime() {
        Map<String, String> params = new HashMap<>();
        params.put("version", DeviceUtils.getVersionName(appContext));
        params.put("localTime", System.currentTimeMillis() + "");
        params.put("seriesName", currentContent.getTitle());
        params.put("contentId", currentContent.getContentId());
        params.put("programCode", currentContent.getProgramCode());
        params.put("seriesCode", currentContent.getSeriesCode());
        params.put("userId", AppConfig.USER_ID);
        params.put("spId", AppConfig.SPID);
        params.put("guid", AppConfig.GUID);
        // This local duration, in seconds of wall-clock time since onCreate, hides the field
        // duration, which holds the media length in milliseconds.
        long duration = (System.currentTimeMillis() - startTime) / 1000;
        params.put("duration", String.valueOf(duration));
        params.put("programType", currentContent.getTypeName());
        PostStringRequest request = new PostStringRequest("https://report.example/statistic/playtime", params, null);
        App.VRequestQueue.add(request);
    }

    /**
     * Sets the seek bar range to the duration in milliseconds, narrowed by an int cast, so the
     * progress later passed to seekTo needs no conversion. Also shows the live hint in modes 3 and
     * 5.
     */
    public final void updateControllerUi() {
        if (playMode == 3 || playMode == 5) {
            controllerView.liveHint.setVisibility(View.VISIBLE);
        }
        controllerView.seekBar.setMax((int) duration);
        controllerView.currentTime.setText(TimeFormatter.formatTime(position));
        controllerView.totalTime.setText(TimeFormatter.formatTime(duration));
        controllerView.seekBar.setOnSeekBarChangeListener(this);
        String title;
        // Type 0 uses the plain title. Type 1 adds an episode number, so title "X" with exhibition
        // 3 becomes "X 第3集". Other types add an issue number (期) in mode 2 only.
        switch (currentContent.getType()) {
            case 0:
                title = currentContent.getTitle();
                break;
            case 1:
                title = currentContent.getTitle() + " 第" + currentContent.getExhibition() + "集";
                break;
            default:
                if (playMode == 2) {
                    title = currentContent.getTitle() + " 第" + currentContent.getExhibition() + "期";
                } else {
                    title = currentContent.getTitle();
                }
                break;
        }
        controllerView.title.setText(title);
    }

    /**
     * Mode 3 hides the time labels and seek bar on every call. The spinner shows only while
     * buffering and while the pause icon is INVISIBLE, so the two never appear together.
     */
    public final void setControllerVisible(boolean visible) {
        if (controllerView == null) {
            return;
        }
        if (playMode == 3) {
            controllerView.currentTime.setVisibility(View.GONE);
            controllerView.totalTime.setVisibility(View.GONE);
            controllerView.seekBar.setVisibility(View.GONE);
        }
        if (visible) {
            controllerView.setVisibility(View.VISIBLE);
        } else {
            controllerView.setVisibility(View.INVISIBLE);
        }
        if (buffering && controllerView.icon.getVisibility() == View.INVISIBLE) {
            loadingImage.setVisibility(View.VISIBLE);
        } else {
            loadingImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing once the activity is finishing, for example when a CDN result arrives after an
     * exit. The PLAYER_EXO preference, false by default, picks the fragment type.
     */
    public final void startPlayerFragment() {
        if (isFinishing()) {
            return;
        }
        if (App.spUtils.getBoolean("PLAYER_EXO", false)){
            setupPlayerFragment();
        }else {
            setupLiveFragment();
        }
        reportStatistic();
    }

    /**
     * Shows the loading overlay and starts the speed loop before attaching the player.
     */
    public final void startPlayback() {
        resetStartLoading();
        startPlayerFragment();
    }

    /**
     * Clearing lastRxBytes makes the first updateNetworkSpeed call only record a baseline. The
     * speed loop it starts runs until startPlaybackUi removes message 10005.
     */
    public final void resetStartLoading() {
        lastRxBytes = 0;
        startLoadingLayout.setVisibility(View.VISIBLE);
        String title;
        switch (currentContent.getType()) {
            case 0:
                title = currentContent.getTitle();
                break;
            case 1:
                title = currentContent.getTitle() + " 第" + currentContent.getExhibition() + "集";
                break;
            default:
                if (playMode == 2) {
                    title = currentContent.getTitle() + " 第" + currentContent.getExhibition() + "期";
                } else {
                    title = currentContent.getTitle();
                }
                break;
        }
        startTitleText.setText(title);
        updateNetworkSpeed();
    }

    /**
     * Confirming the dialog finishes the activity.
     */
    public final void showPlayErrorDialog(String message) {
        DialogUtils.showConfirmDialog(appContext, message, this::finish).show();
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * Pixel clicks for modes 3 and 5. A choice that differs from sp_live_rate_4k flips the
     * preference and applies the new URL. Choosing the current one only shows a toast saying it is
     * already selected.
     */
    @Override
    public void onClick(View v) {
        String text;
        switch (v.getId()) {
            case R.id.player_menu_pixel_h265_4k_container:
                menuView.setVisibility(View.INVISIBLE);
                if (!App.spUtils.getBoolean("sp_live_rate_4k", true)) {
                    App.spUtils.putBoolean("sp_live_rate_4k", true);
                    menuView.setPixelState(10001);
                    currentUrl = currentContent.getH265Url();
                    applyResolutionChange();
                    return;
                } else {
                    text = "当前已经是4K分辨率";
                    break;
                }
            case R.id.player_menu_pixel_h264_1080_container:
                menuView.setVisibility(View.INVISIBLE);
                if (App.spUtils.getBoolean("sp_live_rate_4k", true)) {
                    App.spUtils.putBoolean("sp_live_rate_4k", false);
                    menuView.setPixelState(10003);
                    currentUrl = currentContent.getH1080PUrl();
                    applyResolutionChange();
                    return;
                } else {
                    text = "当前已经是1080P分辨率";
                    break;
                }
            default:
                return;
        }
        ToastUtils.showToast(text);
    }

    /**
     * Order matters here. The layout and initViews must come before the setup methods that use
     * menuView, and startTime and playMode are set before the setup runs. A missing or unknown
     * MODE runs no setup, so nothing plays.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        appContext = this;
        // Registration works only because onEventMainThread below carries @Subscribe; EventBus
        // rejects objects that have no subscriber methods.
        EventBus.getDefault().register(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        initViews();
        startTime = System.currentTimeMillis();
        int mode = getIntent().getIntExtra("MODE", 0);
        playMode = mode;
        switch (mode) {
            case 1:
                setupTrailerPlay();
                break;
            case 2:
                setupEpisodeList();
                break;
            case 3:
                setupSinglePlay();
                break;
            case 4:
                setupMode4Play();
                break;
            case 5:
                setupMode5Play();
                break;
        }
    }

    /**
     * destroyed silences late player errors. Pending messages and cdnReceiver are removed, and the
     * EventBus unregister is guarded because registration is checked rather than assumed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        unregisterReceivers();
        if (networkDialog != null) {
            networkDialog.dismiss();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Empty handler for BaseDialog events, including the one postPlayEventAndFinish posts.
     */
    @Subscribe
    public void onEventMainThread(BaseDialog baseDialog) {
    }

    /**
     * Pairs with onResume, which registers networkReceiver on every resume. On the spid224 channel
     * it also stops all handler loops and marks the activity destroyed.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        unregisterReceiver(networkReceiver);
        if (ChannelChecker.isSpid224()) {
            destroyed = true;
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Creates the receiver once and registers it for connectivity changes on each resume; onPause
     * removes it again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (networkReceiver == null) {
            networkReceiver = new NetworkChangeReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, filter);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Progress is already in milliseconds because the bar's max is the duration.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mediaPlayer.seekTo(seekBar.getProgress());
    }

    /**
     * In modes 1 and 2, lifting a finger toggles the controller while the menu is hidden. Both
     * branches hand the event to super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (1 == playMode || 2 == playMode) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (menuView.getVisibility() != View.VISIBLE) {
                    setControllerVisible(controllerView.getVisibility() != View.VISIBLE);
                }
            }
            return super.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Leaving the app stops playback and finishes without sending a history or play-time report.
     */
    @Override
    public void onUserLeaveHint() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        finish();
    }

    /**
     * Builds a new AdDialog and requests the front ad every time. The preference decides whether
     * to show it and continue from playEpisodeAfterAd. Without the ad, modes 1 and 2 start the CDN
     * lookup here, and the other modes rely on their caller checking preAdEnabled, which is
     * assigned just below, before the caller reads it.
     */
    public final void playWithPreAd() {
        AdDialog adDialog = new AdDialog(appContext);
        adDialog.showAd("frontAd");
        preAdEnabled = App.spUtils.getBoolean(AppConfig.PRE_AD_KEY, false);
        if (preAdEnabled) {
            adDialog.show();
            adDialog.setActionListener(() -> playEpisodeAfterAd());
        } else if (playMode == 1 || playMode == 2) {
            resetStartLoading();
            startCdnService();
        }
    }

    /**
     * Hides the pause icon and the controller; the spinner rule in setControllerVisible then
     * applies again.
     */
    public final void resumePlayback() {
        mediaPlayer.start();
        playing = true;
        controllerView.icon.setVisibility(View.INVISIBLE);
        setControllerVisible(false);
    }

    /**
     * Ends the loading phase. It fills the controller, stops the speed loop and schedules the
     * auto-hide before hiding the overlay and starting the player.
     */
    public final void startPlaybackUi() {
        updateControllerUi();
        setControllerVisible(true);
        updateProgress();
        uiHandler.removeMessages(10005);
        uiHandler.sendEmptyMessageDelayed(10002, 10000);
        startLoadingLayout.setVisibility(View.GONE);
        mediaPlayer.start();
        playing = true;
    }

    /**
     * percent = position × 100 / duration, so 90,000 of 3,600,000 gives 2.5. With duration 0 the
     * float division gives NaN or Infinity instead of throwing.
     */
    public final void updateProgress() {
        position = mediaPlayer.getCurrentPosition();
        if (controllerView != null) {
            controllerView.currentTime.setText(TimeFormatter.formatTime(position));
            controllerView.seekBar.setProgress((int) position);
            percent = position * 100f / duration;
        }
    }

    /**
     * Reschedules itself every second through message 10005. It shows the change in the
     * device-wide received byte total divided by 1024; a delta of 2,097,152 bytes reads
     * "2048KB/s".
     */
    public void updateNetworkSpeed() {
        uiHandler.removeMessages(10005);
        long rxBytes = TrafficStats.getTotalRxBytes(); // 获取总的流量字节数
        if (lastRxBytes == 0) {
            lastRxBytes = rxBytes;
        } else {
            String text = "正在缓冲 " + (int) ((rxBytes - lastRxBytes) / 1024) + "KB/s";
            lastRxBytes = rxBytes;
            startSpeedText.setText(text);
        }
        uiHandler.sendEmptyMessageDelayed(10005, 1000);
    }

    /**
     * The result arrives asynchronously as a broadcast handled by cdnReceiver.
     */
    public void startCdnService() {
        CDNService.startService(appContext, currentContent.getContentId(), currentContent.getProgramCode());
    }

    /**
     * Acts only when VIDEO_4K is set, and it defaults to true when unset. Clearing both flags
     * selects 1080P, matching the branch order in cdnReceiver.
     */
    public void switchTo1080p() {
        if (App.spUtils.getBoolean("VIDEO_4K", true)) {
            App.spUtils.putBoolean("VIDEO_4K", false);
            App.spUtils.putBoolean("FORMAT_265", false);
            menuView.setPixelState(10003);
            currentUrl = currentContent.getH1080PUrl();
            applyResolutionChange();
        } else {
            ToastUtils.showToast(getString(R.string.befoer_resolution_bluray1080));
        }
    }

    /**
     * Shows a toast only when H264 4K is already active; otherwise it sets VIDEO_4K true,
     * FORMAT_265 false and switches.
     */
    public void switchTo264() {
        if (App.spUtils.getBoolean("VIDEO_4K", true) && !App.spUtils.getBoolean("FORMAT_265", true)) {
            ToastUtils.showToast(getString(R.string.befoer_resolution_4k));
        } else {
            App.spUtils.putBoolean("VIDEO_4K", true);
            App.spUtils.putBoolean("FORMAT_265", false);
            menuView.setPixelState(10002);
            currentUrl = currentContent.getH264Url();
            applyResolutionChange();
        }
    }

    /**
     * Shows a toast only when H265 4K is already active; otherwise it sets both flags true and
     * switches.
     */
    public void switchTo265() {
        if (App.spUtils.getBoolean("VIDEO_4K", true) && App.spUtils.getBoolean("FORMAT_265", true)) {
            ToastUtils.showToast(getString(R.string.befoer_resolution_zhenxian4k));
        } else {
            App.spUtils.putBoolean("VIDEO_4K", true);
            App.spUtils.putBoolean("FORMAT_265", true);
            menuView.setPixelState(10001);
            currentUrl = currentContent.getH265Url();
            applyResolutionChange();
        }
    }

    /**
     * Three-way pixel menu used in modes 1 and 2, keyed by the VIDEO_4K and FORMAT_265 flags
     * rather than by sp_live_rate_4k.
     */
    public class PixelOptionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.player_menu_pixel_h265_4k_container:
                    switchTo265();
                    break;
                case R.id.player_menu_pixel_h264_4k_container:
                    switchTo264();
                    break;
                case R.id.player_menu_pixel_h264_1080_container:
                    switchTo1080p();
                    break;
            }
        }
    }

    /**
     * After a playback error, restored connectivity stores the current percent in currentContent
     * and recreates the activity, which runs onCreate and the mode's setup again. Losing
     * connectivity marks an error and shows the alert once.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                if (playError) {
                    currentContent.setPercent(percent);
                    recreate();
                }
            } else {
                playError = true;
                if (networkAlertEnabled) {
                    networkDialog = DialogUtils.createMessageDialog(appContext, "网络未连接，请检查网络设置");
                    networkDialog.show();
                    networkAlertEnabled = false;
                }
            }
        }
    }
}
