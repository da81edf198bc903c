/*
 * Runs the detail-and-playback screen for one content item on a remote-controlled TV layout.
 * onCreate fires the base-info and program requests in parallel; the program response triggers the
 * state and recommend requests, and the state response builds the episode list, episode index
 * pages and menu, then starts the current episode. The play address comes back as a broadcast from
 * CDNService, and the chosen URL goes to whichever player fragment initPlayerFragment created.
 * Player state callbacks then seek to the saved percent, start playback and move on to the next
 * episode. Shared fields such as playIndex, currentContent, playerReady, previewMode and
 * fullScreen tie the key handling, network callbacks and player callbacks together.
 */
package net.braletor.ott.sk.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import blur.transform.BlurTransformation;

import app.adapter.EpisodeAdapter;
import app.adapter.RecommendAdapter;
import app.ui.base.BaseFragmentActivity;
import app.callback.OnResultListener;
import app.callback.OnViewSelectedListener;
import app.callback.OnViewVisibilityListener;
import app.callback.PlayerControl;
import app.event.BaseDialog;
import app.event.CounterHolder;
import net.braletor.ott.sk.event.ExchangeEvent;
import app.event.Slot;
import app.event.Toggle;
import app.event.Token;
import app.player.TimeFormatter;
import app.net.PostStringRequest;
import app.ui.fragment.ExoPlayerFragment;
import app.ui.fragment.MediaPlayerFragment;
import app.util.BitmapProcessor;
import app.util.DeviceUtils;
import app.util.DialogUtils;
import app.util.ImageLoader;
import app.util.NetworkUtils;
import app.util.QrBitmapUtils;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.dialog.DialogFactory;
import app.widget.EpisodeIndexView;
import app.widget.GridSpacingDecoration;
import app.widget.LinearSpacingDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.model.CDNModel;
import net.braletor.ott.sk.model.DetailBaseBean;
import net.braletor.ott.sk.model.DetailProgramBean;
import net.braletor.ott.sk.model.DetailRecommendBean;
import net.braletor.ott.sk.model.DetailStateBean;
import net.braletor.ott.sk.model.DeviceModel;
import net.braletor.ott.sk.model.LivePayUrlBean;
import net.braletor.ott.sk.model.PayMsgBean;
import net.braletor.ott.sk.model.PlayerContentInfo;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.player.PlayerControllerView;
import net.braletor.ott.sk.player.PlayerMenuView;
import net.braletor.ott.sk.service.CDNService;
import net.braletor.ott.sk.view.FocusLinearLayoutManager;

/**
 * The implemented listener interfaces send player state and errors, episode-row clicks and focus,
 * and full-screen menu episode selection back into this activity, so all UI state is changed on
 * the main thread in one place.
 */
public class MovieDetailsActivity extends BaseFragmentActivity implements View.OnClickListener, OnResultListener,
        OnViewSelectedListener, View.OnFocusChangeListener, EpisodeAdapter.OnEpisodeClickListener, OnViewVisibilityListener {

    //顶部区域
    public LinearLayout titleBar;
    public Button mainPageButton, searchButton, userCenterButton;

    //视频播放区域
    public FrameLayout videoLayout;
    public ImageView photoView, backView;
    public ImageView loadingView;
    public PlayerControllerView controllerView;
    public PlayerMenuView menuView;
    public LinearLayout startLoadingLayout;
    public TextView speedView;
    public TextView startTitleView;
    public TextView tryWatchView;

    public TextView payTypeView, payDescView, fullDescView;
    public LinearLayout fullTipsLayout;
    public ImageView exchangeIconView, smallIconView;

    /**
     * Only one of these two fragments is ever created, chosen by the PLAYER_EXO preference in
     * initPlayerFragment; player refers to that one, and every playback call in this class goes
     * through player rather than through either fragment directly.
     */
    public MediaPlayerFragment playerFragment;
    public ExoPlayerFragment exoPlayerFragment;
    public PlayerControl player;

    //合集信息
    public LinearLayout totalLayout;
    public RelativeLayout seriesDescLayout;

    public TextView seriesNameView;
    public TextView seriesDescView, allDescView;
    public TextView episodeNumView;
    public TextView scoreView;

    public TextView yearView;
    public TextView regionView;
    public TextView classView;
    public TextView durationView;
    public TextView directorView;
    public TextView compereView;
    public TextView mainFigureView;
    public TextView dubView;
    public TextView actorView;
    public TextView guestView, interviewView;
    public TextView mainSpeakView, characterNameView, performerView;

    public LinearLayout recommendLayout;
    public RecyclerView recommendRecycler;
    public NestedScrollView scrollView;
    public TextView noRecommendTip;

    public Button fullButton;
    public Button memberButton, buyMemberButton, collectButton;

    //更多剧集信息
    public LinearLayout episodeLayout;
    public RecyclerView episodeRecycler;
    public LinearLayout episodeIndexLayout;
    public EpisodeAdapter episodeAdapter;
    public FocusLinearLayoutManager episodeLayoutManager;
    public List<EpisodeIndexView> episodeIndexViews;

    //简介展开view
    public RelativeLayout showAllLayout;

    public Dialog loadingDialog;

    /**
     * Comes from the launching Intent's "contentId" extra; every detail request is skipped while
     * it is empty, and buildEpisodeList copies it into each episode.
     */
    public String contentId;
    /**
     * When empty, startPlayUrl and onPlayerError fill it by trying the 1080 address, then 264,
     * then 265; when already set, those methods reuse it unchanged.
     */
    public String playUrl;
    /**
     * Always the element of episodeList at playIndex once playback has begun; the report, title
     * and address methods read it without a null check.
     */
    public PlayerContentInfo currentContent;
    /**
     * Built by buildEpisodeList in the same order as programInfo.getPrograms(), so one index
     * addresses both lists; several methods rely on this when they read the program bean and the
     * episode at the same position.
     */
    public ArrayList<PlayerContentInfo> episodeList;

    /**
     * Index of the playing episode; dividing by 10 gives its index page, e.g. episode 23 sits on
     * page 2 whose label reads "21-30" or fewer.
     */
    public int playIndex = 0;
    /**
     * Adapter position reported by the episode row's focus callback; a value of 0 makes a left key
     * press in the episode row do nothing.
     */
    public int focusedPosition;//当前占焦位置
    /**
     * Holds an episode position rather than a page number, so code divides it by 10 to find the
     * page; focusing index page 2 stores 20 here.
     */
    public int focusedEpisodeIndex;//当前占焦页码
    /**
     * Percent of the current episode already watched, 0 to 100, refreshed every progress tick and
     * sent as "percent" in the history report.
     */
    public float playPercent = 0;
    /**
     * Set once in onCreate; both the history and play-time reports send whole seconds elapsed
     * since then as "duration".
     */
    public long startTimeMillis;
    public long totalDuration;
    public long currentPosition;
    /**
     * Byte counter from the previous speed sample; 0 means no baseline yet, so the next sample
     * only records the counter.
     */
    public long lastRxBytes;

    /**
     * Recomputed in buildEpisodeList and true only when the program list has exactly one entry; it
     * decides whether the episode row, index pages and episode menu are used at all.
     */
    public boolean singleEpisode;//单节目或多节目
    public boolean playing, favorite;//播放/暂停、收藏
    public boolean fullScreen, previewMode, previewEnded;//全屏/半屏、试看/结束
    /**
     * playerReady turns true once the saved-percent seek has been issued and playback started; it
     * gates the OK key and the full-screen button, and onResume restarts the episode only when it
     * is true. seeked is set on the first ExoPlayer seek and never cleared.
     */
    public boolean seeked, playerReady, receiverRegistered;

    public boolean expanded = false;//简介是否展开
    /**
     * Starts as true and is replaced by the program response; while true, the pay and voucher
     * paths in applyStateInfo, onClick and the voucher check treat the content as authorized.
     */
    public boolean freeAuth = true;//是否免费鉴权
    public boolean buffering;//卡顿loading
    /**
     * Set by left/right keys and cleared by up/down; onVisibilityChanged changes index-page
     * highlighting only while it is true, so vertical moves into the episode row leave the page
     * labels alone.
     */
    public boolean horizontalNavigation;//水平方向导航
    /**
     * Set on any episode-row click; onBackPressed then sends focus back to the playing episode
     * item after leaving full screen.
     */
    public boolean episodeClicked;//选集页按返回的操作

    public Dialog voucherDialog;
    public Dialog activeDialog;

    public EditText activeCodeEdit;
    /**
     * Activation address from the pay response; showActivateDialog draws it as a QR code and
     * onActivateClick takes the order value from the text after its first '='.
     */
    public String payUrl = "";

    public DetailBaseBean baseInfo;
    public DetailProgramBean programInfo;
    public DetailStateBean stateInfo;
    public DetailRecommendBean recommendInfo;

    /**
     * Position of the focused recommend item in the six-column grid: multiples of 6 are the left
     * column, values where focusIndex + 1 is a multiple of 6 are the right column, and values
     * below 6 are the top row.
     */
    public int focusIndex;

    public Context context;

    //响应CDN播放地址
    public final BroadcastReceiver cdnReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action check keeps other broadcasts away from onCdnResponse; the receiver is
            // registered in startCurrentEpisode and removed in onDestroy.
            if (AppConfig.CDN_BROADCAST_ACTION.equals(intent.getAction())) {
                String data = intent.getStringExtra(AppConfig.CDN_DATA);
                onCdnResponse(data);
            }
        }

    };

    /**
     * Drives three loops on the main thread: 10005 samples buffering speed each second until
     * startPlaybackFlow removes it, 10001 refreshes the time bar each second, and 10002 hides the
     * controller and menu ten seconds after the last key press. Returning false leaves the message
     * unhandled for any other handler logic.
     */
    public final Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 10005:
                    //显示loading流速
                    updateBufferSpeed();
                    break;
                // Every Ready state posts another 10001, so clearing pending ones first keeps only
                // a single one-second progress loop running.
                case 10001:
                    //控制播放时间进度条
                    messageHandler.removeMessages(10001);
                    updateProgressDisplay();
                    messageHandler.sendEmptyMessageDelayed(10001, 1000);
                    break;
                case 10002:
                    //隐藏控制条
                    setControllerVisible(false);
                    // Runs after the controller is hidden because setControllerVisible(false)
                    // shows the full-screen tips, and updateFullTips hides them again outside
                    // full-screen preview or fills in their text.
                    updateFullTips();

                    menuView.setVisibility(View.INVISIBLE);
                    break;
            }
            return false;
        }
    });

    //发送播放记录
    public void reportPlayHistory(boolean finished) {
        // Each early return also finishes the activity, and the success callback onHistorySaved
        // finishes it too, so calling this method ends the screen once the server answers; if the
        // request fails, only a log line is written and the screen stays.
        if (AppConfig.USER_ID == null) {
            finish();
            return;
        }
        if (player == null) {
            finish();
            return;
        }
        if (currentContent == null || TextUtils.isEmpty(currentContent.getContentId())) {
            finish();
            return;
        }

        // A finished episode is reported as 100 regardless of the last progress tick, which may
        // have stopped short of the end.
        if (finished) {//播放完成
            playPercent = 100;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", AppConfig.USER_ID);
        params.put("guid", AppConfig.GUID);
        params.put("percent", String.valueOf(playPercent));
        // Integer division of the elapsed milliseconds: 95,400 ms since onCreate is sent as "95".
        params.put("duration", String.valueOf((System.currentTimeMillis() - startTimeMillis) / 1000));
        params.put("contentId", currentContent.getContentId());
        params.put("programCode", currentContent.getProgramCode());

        PostStringRequest request = new PostStringRequest("https://serv.video-portal.example/cms/v35/user/collect/addHistory", params,
                response -> onHistorySaved(response), error -> Log.e("MovieDetailsActivity", "onErrorResponse: " + error));
        App.VRequestQueue.add(request);
    }

    //发送播放统计
    public final void reportPlayStatistic() {
        // Fire-and-forget statistics request with no response listener. It reads currentContent
        // without a check, so it must run after startCurrentEpisode, as refreshUi does.
        Map<String, String> params = new HashMap<String, String>();
        params.put("version", DeviceUtils.getVersionName(context));
        params.put("localTime", String.valueOf(System.currentTimeMillis()));
        params.put("programCode", currentContent.getProgramCode());
        params.put("contentId", currentContent.getContentId());
        params.put("userId", AppConfig.USER_ID);
        params.put("spId", AppConfig.SPID);
        params.put("guid", AppConfig.GUID);
        params.put("deviceInfo", new DeviceModel().toString());

        PostStringRequest request = new PostStringRequest("https://report.video-stats.example/statistic/report", params, null);
        App.VRequestQueue.add(request);
    }

    //发送播放用户播放时间统计
    public final void reportPlayTime() {
        // Also fire-and-forget; prepareExit sends it before the history report, so it is queued
        // before the history response can finish the screen.
        Map<String, String> params = new HashMap<String, String>();
        params.put("version", DeviceUtils.getVersionName(context));
        params.put("localTime", String.valueOf(System.currentTimeMillis()));
        params.put("seriesName", currentContent.getTitle());
        params.put("contentId", currentContent.getContentId());
        params.put("programCode", currentContent.getProgramCode());
        params.put("seriesCode", currentContent.getSeriesCode());
        params.put("userId", AppConfig.USER_ID);
        params.put("spId", AppConfig.SPID);
        params.put("guid", AppConfig.GUID);
        params.put("duration", String.valueOf((System.currentTimeMillis() - startTimeMillis) / 1000));
        params.put("programType", currentContent.getTypeName());
        PostStringRequest request = new PostStringRequest("https://report.video-stats.example/statistic/playtime", params, null);
        App.VRequestQueue.add(request);
    }

    //左右上下按键
    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //按键后重置控制条隐藏时间
        messageHandler.removeMessages(10002);
        // Every key event, down or up, pushes the controller auto-hide back to ten seconds from
        // now.
        messageHandler.sendEmptyMessageDelayed(10002, 10 * 1000);
        // Only key-down events are interpreted. A branch that returns true swallows the key; one
        // that breaks hands it to super, so the platform's normal focus search moves focus after
        // the visibility and focusable changes made here.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MENU:
                    //开启播放器设置
                    if (!fullScreen) {
                        return super.dispatchKeyEvent(event);
                    } else {
                        // The settings menu is not available during a preview, so MENU is
                        // swallowed in full screen.
                        if (previewMode) {
                            return true;
                        }

                        if (menuView.getVisibility() == View.VISIBLE) {
                            menuView.setVisibility(View.INVISIBLE);
                        } else {
                            menuView.setVisibility(View.VISIBLE);
                            menuView.restoreFocus();
                        }

                        // The menu and the playback controller are never shown together; opening
                        // or closing the menu always hides the controller.
                        if (controllerView.getVisibility() == View.VISIBLE) {
                            setControllerVisible(false);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (fullScreen) {
                        if (menuView.getVisibility() != View.VISIBLE) {
                            // Before playerReady the player may still be seeking to the saved
                            // position, so OK is swallowed instead of toggling pause.
                            if (!playerReady) {
                                return true;
                            }

                            // When the preview has ended and the tips are visible, OK opens the
                            // purchase path instead of toggling playback: product state 2 asks for
                            // the pay address, a usable ticket opens the voucher dialog, and
                            // anything else opens the VIP screen, the same order updateFullTips
                            // uses for its wording.
                            if (previewMode && fullTipsLayout.getVisibility() == View.VISIBLE) {//试看结束
                                fullTipsLayout.setVisibility(View.GONE);
                                savePlayPercent();

                                // homeKey is cleared before another screen opens so that
                                // onUserLeaveHint, which stops the player and finishes this
                                // activity while the flag is true, keeps it alive.
                                App.spUtils.putBoolean("homeKey", false, true);
                                if (stateInfo.getProductState() == 2) {
                                    payAndActivate();
                                } else if (stateInfo.isUseTicket()) {
                                    showVoucherDialog();
                                } else {
                                    startVipActivity();
                                }
                                return true;
                            }

                            // Pause and resume also switch the pause icon and the controller, so
                            // playing always matches what is shown on screen.
                            if (playing) {
                                pausePlayback();
                            } else {
                                resumePlayback();
                            }
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    horizontalNavigation = true;
                    if (fullScreen) {
                        if (menuView.getVisibility() != View.VISIBLE) {
                            if (controllerView.getVisibility() != View.VISIBLE) {
                                setControllerVisible(true);
                            }
                            // In full screen with the menu closed, left and right seek by one
                            // percent of the duration and show the controller while doing so.
                            rewind();
                            return true;
                        }
                    } else {
                        if (recommendRecycler != null && recommendRecycler.hasFocus()) {
                            videoLayout.setFocusable(true);
                            // Left-column items (focusIndex 0, 6, ...) swallow the key so focus
                            // cannot leave the grid sideways; videoLayout is made focusable first
                            // so focus can later return to it.
                            if (focusIndex % 6 == 0) {
                                return true;
                            }
                        } else if (fullButton != null && fullButton.hasFocus() || seriesDescLayout != null && seriesDescLayout.hasFocus()) {
                            videoLayout.setFocusable(true);
                        } else if (!singleEpisode && episodeIndexLayout != null && episodeIndexLayout.hasFocus()) {
                            // Moves focus to the previous index page: focusedEpisodeIndex 23 gives
                            // page 2, so page 1 gets focus; on page 0 nothing moves, but the key
                            // is still swallowed.
                            int index = focusedEpisodeIndex / 10;
                            if (index != 0) {
                                episodeIndexViews.get(index - 1).requestFocus();
                            }
                            return true;
                        } else if (episodeRecycler != null && episodeRecycler.hasFocus()) {
                            // The first episode item swallows left so focus does not escape the
                            // row; otherwise the playing episode's page loses its highlight while
                            // focus moves along the row.
                            if (focusedPosition == 0) {
                                return true;
                            } else {
                                episodeIndexViews.get(playIndex / 10).setSelectedState(false);
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    horizontalNavigation = true;
                    if (fullScreen) {
                        if (menuView.getVisibility() != View.VISIBLE) {
                            if (controllerView.getVisibility() != View.VISIBLE) {
                                setControllerVisible(true);
                            }
                            fastForward();
                            return true;
                        }
                    } else {
                        if (recommendRecycler != null && recommendRecycler.hasFocus()) {
                            setDpadFocusable(true);
                            // Right-column items (focusIndex 5, 11, ...) swallow the key; the
                            // second grid row is made focusable again first in case the down-key
                            // handling turned it off.
                            if ((focusIndex + 1) % 6 == 0) {
                                return true;
                            }
                        } else if (mainPageButton != null && mainPageButton.hasFocus()) {
                            // Top-bar buttons are made focusable one step ahead of focus, so the
                            // next right press has somewhere to go.
                            searchButton.setFocusable(true);
                        } else if (searchButton != null && searchButton.hasFocus()) {
                            userCenterButton.setFocusable(true);
                        } else if (!singleEpisode && episodeIndexLayout != null && episodeIndexLayout.hasFocus()) {
                            // Moves focus to the next index page: focusedEpisodeIndex 23 gives
                            // index 3; when that equals the page count there is no next page and
                            // the key is just swallowed.
                            int index = focusedEpisodeIndex / 10 + 1;
                            if (index != episodeIndexViews.size()) {
                                episodeIndexViews.get(index).requestFocus();
                            }
                            return true;
                        } else if (episodeRecycler != null && episodeRecycler.hasFocus()) {
                            episodeIndexViews.get(playIndex / 10).setSelectedState(false);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    horizontalNavigation = false;
                    if (fullScreen) {
                        if (previewMode) {
                            return true;
                        }
                        // In full screen, down opens the settings menu with its last focus
                        // restored and hides the controller; during a preview it is swallowed.
                        if (menuView.getVisibility() != View.VISIBLE) {
                            menuView.setVisibility(View.VISIBLE);
                            menuView.restoreFocus();

                            if (controllerView.getVisibility() == View.VISIBLE) {
                                setControllerVisible(false);
                            }
                            return true;
                        }
                    } else {
                        // From the description block, down goes straight to the full-screen button
                        // instead of to the nearest view.
                        if (seriesDescLayout != null && seriesDescLayout.hasFocus()) {
                            fullButton.requestFocus();
                            return true;
                        } else if (!singleEpisode && episodeRecycler != null && episodeRecycler.hasFocus()) {
                            // Leaving the episode row downward clears the highlight of the page
                            // under focus and sends focus to the page that holds the playing
                            // episode.
                            episodeIndexViews.get(focusedEpisodeIndex / 10).setSelectedState(false);
                            episodeIndexViews.get(playIndex / 10).requestFocus();
                            return true;
                        } else if (!singleEpisode && episodeIndexLayout != null && episodeIndexLayout.hasFocus()) {
                            // From the index pages, down scrolls to the top and focuses the first
                            // recommend item. It also makes grid children 6 to 11 unfocusable, so
                            // focus lands in the first row instead of being found further down.
                            episodeIndexViews.get(focusedEpisodeIndex / 10).setFocusedState(false);
                            episodeIndexViews.get(playIndex / 10).setSelectedState(true);

                            scrollView.smoothScrollTo(0, 0);
                            if (recommendRecycler != null) {
                                View childAt = recommendRecycler.getChildAt(0);
                                if (childAt != null) {
                                    childAt.requestFocus();
                                }
                                setDpadFocusable(false);
                            }
                        } else if (recommendRecycler != null) {
                            // When the first recommend item already has focus, the second row is
                            // made focusable again so the default down search can enter it.
                            View view = recommendRecycler.getChildAt(0);
                            if (view != null && view.hasFocus()) {
                                setDpadFocusable(true);
                            }
                        } else if (singleEpisode && (videoLayout != null && videoLayout.hasFocus() || fullButton != null && fullButton.hasFocus() ||
                                collectButton != null && collectButton.hasFocus() || buyMemberButton != null && buyMemberButton.hasFocus()
                                || memberButton != null && memberButton.hasFocus())) {
                            if (recommendRecycler != null) {
                                View childAt = recommendRecycler.getChildAt(0);
                                if (childAt != null) {
                                    childAt.requestFocus();
                                }
                                setDpadFocusable(false);
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    horizontalNavigation = false;
                    if (fullScreen) {
                        if (menuView.getVisibility() != View.VISIBLE) {
                            // Up toggles the controller in full screen unless the menu is open.
                            setControllerVisible(controllerView.getVisibility() != View.VISIBLE);
                        }
                    } else {
                        // From the description or the video frame, up makes the main-page button
                        // focusable and focuses it explicitly, because it may have been left
                        // unfocusable.
                        if (seriesDescLayout != null && seriesDescLayout.hasFocus() || videoLayout != null && videoLayout.hasFocus()) {
                            mainPageButton.setFocusable(true);
                            mainPageButton.requestFocus();
                            return true;
                        } else if (recommendRecycler != null && recommendRecycler.hasFocus()) {
                            // Only the top grid row (focusIndex below 6) leaves the grid upward:
                            // it scrolls back to the top and focuses the full-screen button for a
                            // single item, or the playing episode's index page otherwise.
                            if (focusIndex < 6) {
                                // Posting with zero delay runs the scroll after this key event has
                                // finished, so it is not undone by the focus change made just
                                // below.
                                scrollView.postDelayed(() -> scrollToTop(), 0);

                                if (singleEpisode) {
                                    fullButton.requestFocus();
                                } else {
                                    episodeIndexViews.get(playIndex / 10).requestFocus();
                                }
                                return true;
                            }
                        } else if (!singleEpisode && episodeIndexLayout != null && episodeIndexLayout.hasFocus()) {
                            // Re-highlights the playing episode's page 30 ms later, after the
                            // default up search has moved focus and the focus callbacks have run.
                            new Handler().postDelayed(() -> selectEpisodePage(), 30);
                        } else if (!singleEpisode && episodeRecycler != null && episodeRecycler.hasFocus()) {
                            // Moving up out of the episode row restores the page highlight to the
                            // playing episode's page and lets focus return to the video frame.
                            videoLayout.setFocusable(true);
                            episodeIndexViews.get(focusedEpisodeIndex / 10).setSelectedState(false);
                            episodeIndexViews.get(playIndex / 10).setSelectedState(true);
                        }
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void scrollToTop() {
        scrollView.scrollTo(0, 0);
    }

    /**
     * Runs from the delayed post in the up-key handling; the page comes from playIndex / 10, not
     * from where focus was.
     */
    private void selectEpisodePage() {
        episodeIndexViews.get(playIndex / 10).setSelectedState(true);
    }

    /**
     * States follow the log text: 1 idle, 2 buffering, 3 ready, 4 playback ended. The Ready state
     * begins the time-bar loop and, on the first Ready after a new address, the saved-percent
     * seek; the ended state either closes a preview or moves to the next episode.
     */
    @Override
    public void onPlayerStateChanged(int state) {
        switch (state) {
            case 1:
                Log.i("MovieDetailsActivity", "onStatusChange: Idle...");
                break;
            case 2:
                Log.i("MovieDetailsActivity", "onStatusChange: Buffering.");
                // The buffering spinner shows only while playing; a paused player keeps the pause
                // icon instead.
                buffering = true;//卡顿
                if (playing) {
                    loadingView.setVisibility(View.VISIBLE);
                } else {
                    loadingView.setVisibility(View.INVISIBLE);
                }
                break;
            case 3:
                Log.i("MovieDetailsActivity", "onStatusChange: Ready.");

                buffering = false;//缓冲完成
                loadingView.setVisibility(View.INVISIBLE);

                messageHandler.sendEmptyMessageDelayed(10001, 1000);//更新页面timeline
                Log.d("MovieDetailsActivity", "initReady:" + playerReady);
                //首次播放
                if (!playerReady) {
                    // playerReady is false on the first Ready after each new address, so only that
                    // Ready seeks to the saved position and starts playback.
                    seekToSavedPercent();//跳转到上次退出时位置
                }
                break;
            case 4:
                Log.i("MovieDetailsActivity", "onStatusChange: Stop play.");

                // The player is stopped before any branch so that a preview, the last episode or
                // an episode change all start from a stopped player.
                player.stop();
                //试看结束判断
                if (previewMode) {
                    // A preview that runs out drops back to half screen and shows the
                    // preview-ended labels instead of advancing.
                    if (fullScreen) {
                        toggleFullScreen();
                    }
                    setPreviewState(true);
                } else {
                    // A single item or the last episode reports a finished history, which ends the
                    // screen. With 5 episodes and playIndex 3, playback moves on to index 4; at
                    // index 4 the history is reported.
                    if (singleEpisode) {
                        reportPlayHistory(true);
                    } else if (playIndex < episodeList.size() - 1) {
                        // Pre-increment moves playIndex before the lookup, so the menu, loading
                        // title and address request all use the next episode.
                        currentContent = episodeList.get(++playIndex);
                        currentContent.setPlayer(true);

                        menuView.setCurrentPosition(playIndex);
                        menuView.setVisibility(View.INVISIBLE);//隐藏设置

                        // Clearing playerReady makes the next Ready state seek to this episode's
                        // saved percent; the CDN receiver is still registered from
                        // startCurrentEpisode.
                        playerReady = false;//播放器还未准备好
                        showLoadingForEpisode();//显示loading
                        startCdnService();//请求播放地址

                        updatePlayStateUi();
                    } else {
                        reportPlayHistory(true);
                    }
                }
                break;
        }
    }

    /**
     * Resumes from the stored percent. Values below 0.1 or above 99.9 restart from zero; otherwise
     * it seeks to duration × percent / 100, e.g. 3,600,000 × 25 / 100 = 900,000. playerReady is
     * set before startPlaybackFlow on every path that starts playback.
     */
    public final void seekToSavedPercent() {
        totalDuration = player.getDuration();//获取总时长

        playPercent = currentContent.getPercent();//已播放百分比
        if (playPercent < 0.1 || playPercent > 99.9) {
            playPercent = 0;
            playerReady = true;
        } else {
            if (!seeked) {
                seeked = true;
                // On the ExoPlayer path the first call only seeks and returns with playerReady
                // still false. It relies on another Ready state arriving, which re-enters here
                // with seeked set and takes the lower branch, seeking again and starting playback.
                if (App.spUtils.getBoolean("PLAYER_EXO", false)) {
                    player.seekTo((long) (player.getDuration() * (playPercent / 100)));
                } else {
                    //保证在起播前来执行
                    playerReady = true;
                    player.seekTo((long) (player.getDuration() * (playPercent / 100)));
                    startPlaybackFlow();
                }
                return;
            }
            // Reached on ExoPlayer once seeked is set; the seek is issued again before playback
            // starts.
            playerReady = true;
            player.seekTo((long) (player.getDuration() * (playPercent / 100)));
        }

        startPlaybackFlow();
    }

    /**
     * Guarded by the flag because startCurrentEpisode, which calls this, runs again on every
     * onResume where playerReady is true.
     */
    public final void registerCdnReceiver() {
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(AppConfig.CDN_BROADCAST_ACTION);
            registerReceiver(cdnReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    public final void unregisterCdnReceiver() {
        // Also clears every pending message and runnable, which stops the progress, speed and
        // auto-hide loops and any delayed setDataSource posted by startPlayUrl or onPlayerError.
        messageHandler.removeCallbacksAndMessages(null);
        if (receiverRegistered) {
            unregisterReceiver(cdnReceiver);
        }
    }

    /**
     * Code 1 retries after 200 ms, filling playUrl with the 1080-then-264-then-265 fallback only
     * when it is empty, otherwise retrying the same URL. Code 10 reports history, which can end
     * the screen, and shows the retry dialog. Every code stops the player first.
     */
    @Override
    public void onPlayerError(int code, String data) {
        switch (code) {
            case 0:
                player.stop();
                ToastUtils.showToast("播放失败，请尝试切换播放器或视频格式~");
                break;
            case 1:
                player.stop();
                if (TextUtils.isEmpty(playUrl)) {
                    playUrl = currentContent.getH1080PUrl();//切换播放1080地址
                    if (TextUtils.isEmpty(playUrl)) {
                        playUrl = currentContent.getH264Url();//切换播放264地址
                        if (TextUtils.isEmpty(playUrl)) {
                            playUrl = currentContent.getH265Url();//最后使用265地址
                        }
                    }
                }

                // Cleared so the Ready that follows the retry seeks to the saved percent again.
                playerReady = false;
                messageHandler.postDelayed(() -> startPlaybackWithUrl(), 200);//播放
                break;
            case 10:
                player.stop();
                reportPlayHistory(false);
                showNetworkError();
                break;
            default:
                player.stop();
                break;
        }
    }

    /**
     * The player can be missing when the delayed post fires, so the null check guards it.
     */
    private void startPlaybackWithUrl() {
        if (player != null) {
            player.setDataSource(playUrl);
        }
    }

    /**
     * Requires episodeList to be built and playIndex to be in range. The receiver is registered
     * before the service starts so the address broadcast cannot arrive while nobody is listening.
     */
    public final void startCurrentEpisode() {
        currentContent = episodeList.get(playIndex);
        currentContent.setPlayer(true);
        episodeAdapter.setPlayingPosition(playIndex);

        registerCdnReceiver();//注册监听
        showLoadingForEpisode();//显示loading
        startCdnService();//请求播放地址
    }

    /**
     * Fills playUrl from the fallback chain only when it is empty, shows a toast and stops if
     * every address is empty, and otherwise hands the URL to the player 200 ms later.
     */
    public final void startPlayUrl() {
        if (TextUtils.isEmpty(playUrl)) {
            playUrl = currentContent.getH1080PUrl();//切换播放1080地址
            if (TextUtils.isEmpty(playUrl)) {
                playUrl = currentContent.getH264Url();//切换播放264地址
                if (TextUtils.isEmpty(playUrl)) {
                    playUrl = currentContent.getH265Url();//最后使用265地址
                }
            }
        }

        Log.d("MovieDetailsActivity", "播放地址：" + playUrl);

        if (TextUtils.isEmpty(playUrl)) {
            ToastUtils.showToast(getString(R.string.play_url_empty));
            return;
        }

        // playUrl is non-empty here, so this always clears playerReady, which makes the next Ready
        // state run the saved-percent seek.
        playerReady = TextUtils.isEmpty(playUrl);
        messageHandler.postDelayed(() -> startPlaybackAfterDelay(), 200);
    }

    private void startPlaybackAfterDelay() {
        if (player != null) {
            player.setDataSource(playUrl);
        }
    }

    //影片基本信息
    public final void fillBaseInfo() {
        // Needs baseInfo from a code-0 base response; the credit rows below hide themselves when
        // their value is empty.
        seriesNameView.setText(baseInfo.getSeriesTitle());//更新剧名

        // Titles over 12 characters are set selected, which is what lets a marquee-ellipsized
        // TextView scroll.
        if (baseInfo.getSeriesTitle().length() > 12) {
            seriesNameView.setSelected(true);
        }

        // The blurred poster load is skipped while the activity is finishing; alpha 100 out of 255
        // dims the background image.
        if (!isFinishing()) {
            DrawableRequestBuilder<String> request = Glide.with(context).load(baseInfo.getPosterUrl2());
            request.bitmapTransform(new BlurTransformation(context, 10));
            request.into(backView);//更新顶部图
            backView.setImageAlpha(100);
        }

        int volumnCount = baseInfo.getVolumnCount();
        int volumnCountUpdate = baseInfo.getVolumnCountUpdate();
        // A volume count of 1 hides the episode row. A count of 0 means the series is still
        // updating: the TV-series program type shows the updated episode count, other types show
        // getVarietyime with the stage suffix. Any other count is shown as a complete total.
        if (volumnCount == 1) {//单集
            episodeLayout.setVisibility(View.GONE);
        } else if (volumnCount == 0) {//未完结
            if ("电视剧".equals(baseInfo.getProgramType())) {
                episodeNumView.setText(getResources().getString(R.string.update_to) + volumnCountUpdate + getResources().getString(R.string.collection));
            } else {
                episodeNumView.setText(getResources().getString(R.string.update_to) + baseInfo.getVarietyime() + getResources().getString(R.string.stage));
            }
        } else {
            if ("电视剧".equals(baseInfo.getProgramType())) {
                episodeNumView.setText(volumnCount + getResources().getString(R.string.complete_set));
            } else {
                episodeNumView.setText(volumnCount + getResources().getString(R.string.full_period));
            }
        }

        String score = baseInfo.getScore();
        if (TextUtils.isEmpty(score)) {
            scoreView.setVisibility(View.GONE);
        } else {
            scoreView.setText(baseInfo.getScore() + "分");
        }

        if (TextUtils.isEmpty(baseInfo.getReleaseYear())) {
            yearView.setVisibility(View.GONE);
        } else {
            yearView.setText(baseInfo.getReleaseYear());
        }

        // The region line is always shown, even when empty, unlike the rows below, which hide when
        // their value is empty.
        regionView.setText("  |  " + baseInfo.getOriginalCountry());

        if (TextUtils.isEmpty(baseInfo.getMovieType())) {
            classView.setVisibility(View.GONE);
        } else {
            classView.setText("  |  " + baseInfo.getMovieType());
        }

        if (TextUtils.isEmpty(baseInfo.getDuration())) {
            durationView.setVisibility(View.GONE);
        } else {
            durationView.setText("  |  " + baseInfo.getDuration() + getResources().getString(R.string.minute));
        }

        // Each credit row follows the same pattern: hidden when the value is empty, otherwise a
        // label, the "  |  " separator and the value.
        if (TextUtils.isEmpty(baseInfo.getActorDisplay())) {
            directorView.setVisibility(View.GONE);
        } else {
            directorView.setText(getResources().getString(R.string.director) + "  |  " + baseInfo.getActorDisplay());
        }

        if (TextUtils.isEmpty(baseInfo.getCompere())) {
            compereView.setVisibility(View.GONE);
        } else {
            compereView.setText(getResources().getString(R.string.host) + "  |  " + baseInfo.getCompere());
        }

        if (TextUtils.isEmpty(baseInfo.getMainFigure())) {
            mainFigureView.setVisibility(View.GONE);
        } else {
            mainFigureView.setText(getResources().getString(R.string.keyman) + "  |  " + baseInfo.getMainFigure());
        }

        if (TextUtils.isEmpty(baseInfo.getDub())) {
            dubView.setVisibility(View.GONE);
        } else {
            dubView.setText(getResources().getString(R.string.dubbing) + "  |  " + baseInfo.getDub());
        }

        if (TextUtils.isEmpty(baseInfo.getWriterDisplay())) {
            actorView.setVisibility(View.GONE);
        } else {
            actorView.setText(getResources().getString(R.string.to_star) + "  |  " + baseInfo.getWriterDisplay());
        }

        if (TextUtils.isEmpty(baseInfo.getGuest())) {
            guestView.setVisibility(View.GONE);
        } else {
            guestView.setText(getResources().getString(R.string.guest) + "  |  " + baseInfo.getGuest());
        }

        if (TextUtils.isEmpty(baseInfo.getAccesser())) {
            interviewView.setVisibility(View.GONE);
        } else {
            interviewView.setText(getResources().getString(R.string.interviewee) + "  |  " + baseInfo.getAccesser());
        }

        if (TextUtils.isEmpty(baseInfo.getMainSpeak())) {
            mainSpeakView.setVisibility(View.GONE);
        } else {
            mainSpeakView.setText(getResources().getString(R.string.be_the_speaker) + "  |  " + baseInfo.getMainSpeak());
        }

        if (TextUtils.isEmpty(baseInfo.getCharacterName())) {
            characterNameView.setVisibility(View.GONE);
        } else {
            characterNameView.setText(getResources().getString(R.string.role) + "  |  " + baseInfo.getCharacterName());
        }

        if (TextUtils.isEmpty(baseInfo.getPerformer())) {
            performerView.setVisibility(View.GONE);
        } else {
            performerView.setText(getResources().getString(R.string.performer) + "  |  " + baseInfo.getPerformer());
        }

        seriesDescView.setText(baseInfo.getSeriesDesc());//剧情简介
        allDescView.setText("      " + baseInfo.getSeriesDesc());//大段简介

        // Click and focus handling for the description block are attached only here, so it cannot
        // be opened before base info has arrived.
        seriesDescLayout.setVisibility(View.VISIBLE);
        seriesDescLayout.setOnClickListener(this);
        seriesDescLayout.setOnFocusChangeListener(this);

        scrollView.smoothScrollTo(0, 0);//滑到顶部
    }

    private void focusFullButton() {
        fullButton.requestFocus();
    }

    private void focusMemberButton() {
        memberButton.requestFocus();
    }

    //推荐列表
    public final void fillRecommendList() {
        // A null or empty list hides the grid and shows the no-recommendation tip, leaving the
        // adapter unset.
        if (recommendInfo.getRecommendList() == null || recommendInfo.getRecommendList().isEmpty()) {
            recommendRecycler.setVisibility(View.GONE);
            noRecommendTip.setVisibility(View.VISIBLE);
            return;
        }
        noRecommendTip.setVisibility(View.GONE);

        // Six columns matches the modulo-6 column checks and the rows of six in setDpadFocusable
        // and dispatchKeyEvent.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 6);
        recommendRecycler.setLayoutManager(layoutManager);
        recommendRecycler.setItemAnimator(null);
        recommendRecycler.addItemDecoration(new GridSpacingDecoration(6, 20));

        RecommendAdapter adapter = new RecommendAdapter(context);
        adapter.setData(recommendInfo.getRecommendList());
        adapter.setHasStableIds(true);
        // Clicking a recommendation reports unfinished history, and that report's success callback
        // finishes this screen.
        adapter.setItemClickListener(() -> reportHistoryNotFinal());
        // Keeps focusIndex in step with the focused grid item for the key handling.
        adapter.setFocusListener(position -> setFocusedPosition(position));
        recommendRecycler.setAdapter(adapter);
    }

    private void reportHistoryNotFinal() {
        reportPlayHistory(false);
    }

    //推荐列表第二行的焦点开关
    public final void setDpadFocusable(boolean focusable) {
        // Children 6 to 11 are the second row of six attached children. getChildAt counts attached
        // views, not adapter positions, so after the grid scrolls these can be different items.
        if (recommendRecycler != null) {
            for (int i = 6; i <= 11; i++) {
                View child = recommendRecycler.getChildAt(i);
                if (child != null) {
                    child.setFocusable(focusable);
                }
            }
        }
    }

    private void setFocusedPosition(int position) {
        focusIndex = position;
    }

    //影片状态信息
    public final void applyStateInfo(DetailStateBean info) {
        //收费情况
        if (info.isIfMovie()) {
            // For movies without authorization and without free access, and with a product state
            // other than 1, the product state picks the buttons: 2 swaps the member button for the
            // buy button, 4 shows both, and any other value gives the member button the VIP
            // background.
            if (!info.isAuth() && !freeAuth && info.getProductState() != 1) {
                if (info.getProductState() == 2) {
                    memberButton.setVisibility(View.GONE);
                    buyMemberButton.setVisibility(View.VISIBLE);
                } else if (info.getProductState() != 4) {
                    memberButton.setBackgroundResource(R.drawable.detail_vip_selector);
                } else {
                    memberButton.setVisibility(View.VISIBLE);
                    buyMemberButton.setVisibility(View.VISIBLE);
                }
            } else {//有权限
                // An authorized viewer gets the XF background only when logged in and a member;
                // otherwise the VIP background is used.
                if (!TextUtils.isEmpty(AppConfig.USER_ID) && info.isMember()) {
                    memberButton.setBackgroundResource(R.drawable.detail_xf_selector);
                } else {//非会员
                    memberButton.setBackgroundResource(R.drawable.detail_vip_selector);
                }
            }
        } else {
            // Non-movie content only looks at free access or authorization.
            if (freeAuth || info.isAuth()) {
                memberButton.setBackgroundResource(R.drawable.detail_xf_selector);
            } else {
                memberButton.setBackgroundResource(R.drawable.detail_vip_selector);
            }
        }

        // A usable ticket overrides the member button background with the voucher style whenever
        // the viewer is not authorized.
        if (!info.isAuth() && !freeAuth && info.isUseTicket()) {
            memberButton.setBackgroundResource(R.drawable.detail_voucher_selector);
        }

        updateFavoriteButton(info.isFavorite());

        // Focus goes to the full-screen button for members and to the member button otherwise, 100
        // ms later so the buttons have their final visibility.
        if (!TextUtils.isEmpty(AppConfig.USER_ID) && info.isMember()) {
            new Handler().postDelayed(() -> focusFullButton(), 100);//聚焦等待
        } else {
            new Handler().postDelayed(() -> focusMemberButton(), 100);//聚焦等待
        }

        //定位当前播放集数
        int currentNum = info.getCurrentNum();
        // currentNum is zero-padded to two digits to match the exhibition strings, e.g. 7 becomes
        // "07" and 12 stays "12". The first match sets playIndex; with no match playIndex keeps
        // its previous value, which a BaseDialog event may have set.
        String num = "";//当前播放集数
        if (currentNum >= 0 && currentNum <= 9) {
            num = "0" + currentNum;
        } else {
            num = String.valueOf(currentNum);
        }
        if (programInfo != null) {
            for (int i = 0; i < programInfo.getPrograms().size(); i++) {
                if (num.equals(programInfo.getPrograms().get(i).getExhibition())) {
                    playIndex = i;
                    break;
                }
            }
        }
    }

    @Override
    public void onVisibilityChanged(View view, boolean hasFocus, int position) {
        focusedPosition = position;
        // Page of the focused item: position 27 is on page 2.
        EpisodeIndexView episodeIndexView = episodeIndexViews.get(position / 10);
        // Only left/right moves highlight the page of the focused item; losing focus clears that
        // page's highlight.
        if (horizontalNavigation) {//只有左右键导航才会更改状态
            if (hasFocus) {
                focusedEpisodeIndex = position;
                episodeIndexView.setSelectedState(true);
            } else {
                episodeIndexView.setSelectedState(false);
            }
        }
    }

    //更新收藏图标
    public final void updateFavoriteButton(boolean state) {
        // favorite also chooses between the add and cancel endpoints in toggleCollect.
        favorite = state;
        //更新收藏按钮
        if (favorite) {
            collectButton.setBackgroundResource(R.drawable.detail_collected_selector);
        } else {
            collectButton.setBackgroundResource(R.drawable.detail_collect_selector);
        }
    }

    //更多选集
    public final void refreshEpisodeList() {
        // The adapter gets data only for multi-episode content; single items keep the adapter as
        // created in initViews.
        if (!singleEpisode && !episodeList.isEmpty()) {
            episodeAdapter.setData(episodeList);//剧集数据
        }
    }

    //连锁更新全部的菜单
    public final void refreshUi() {
        // Order matters: buildEpisodeList sets episodeList and singleEpisode, which the other
        // steps read, and startCurrentEpisode sets currentContent, which the menu and statistics
        // read. Every code-0 state response runs all of this again, which restarts the current
        // episode.
        buildEpisodeList();//构建剧集列表
        refreshEpisodeList();
        buildEpisodeIndex();

        startCurrentEpisode();//开始播放当前节目
        setupPlayerMenu();//播放设置菜单
        reportPlayStatistic();//发送播放统计
    }

    //选集分页索引
    public final void buildEpisodeIndex() {
        // Single items get no index pages, so episodeIndexViews stays unset; every other access to
        // it is guarded by !singleEpisode or runs only for multi-episode content.
        if (singleEpisode) {//单集则无选集
            return;
        }
        episodeIndexViews = new ArrayList<>();//选集索引
        episodeIndexLayout.removeAllViews();

        int size = episodeList.size();
        // Pages of ten, rounded up: 23 episodes give 3 pages.
        int pageCount = size % 10 == 0 ? size / 10 : size / 10 + 1;
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            EpisodeIndexView episodeIndexView = new EpisodeIndexView(context);

            // The tag is the page number; onFocusChange multiplies it by 10 to get the page's
            // first episode.
            episodeIndexView.setTag(pageIndex);
            episodeIndexView.setFocusable(true);
            episodeIndexView.setOnFocusChangeListener(this);

            // Labels use 1-based numbers, cut at the list size: page 2 of 23 episodes reads
            // "21-23".
            int start = pageIndex * 10 + 1;
            int end = start + 9;
            if (end > size) {
                end = size;
            }

            String startStr = String.valueOf(start);
            String endStr = String.valueOf(end);
            // Numbers below 10 get a leading zero, so the first page reads "01-10".
            if (start <= 9) {
                startStr = "0" + start;
            }
            if (end <= 9) {
                endStr = "0" + end;
            }
            episodeIndexView.setEpisodeIndexText(startStr + "-" + endStr);

            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lps.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.px120), 0);
            episodeIndexView.setLayoutParams(lps);

            //当前播放选集对应的索引页选中
            if (playIndex / 10 == pageIndex) {
                // Only the page holding the playing episode starts highlighted.
                episodeIndexView.setSelectedState(true);
            }

            episodeIndexViews.add(episodeIndexView);
            episodeIndexLayout.addView(episodeIndexView);
        }
    }

    /**
     * Handles a click in the episode row. Status 0 only shows a toast. A repeat click on the
     * playing episode in half screen goes full screen when previewing or when authorized with
     * status 1. A different episode moves the playing markers and playIndex, and only status 1
     * restarts playback from zero.
     */
    @Override
    public void onItemClick(View view, int position) {
        Log.d("MovieDetailsActivity", "episode play index: " + playIndex + ", click position: " + position);
        episodeClicked = true;//选集点击记录

        DetailProgramBean.ProgrameListBean program = programInfo.getPrograms().get(position);
        if (program.getCheckStatus() == 0) {
            ToastUtils.showToast(context.getString(R.string.program_be_launched));
            return;
        }

        // Authorized means the state says so or this episode is free.
        boolean hasAuth = false;

        //播放控制逻辑判断
        if (stateInfo.isAuth() || program.isFree()) {
            hasAuth = true;
        }

        //重复点击
        if (playIndex == position && !fullScreen) {
            if (previewMode || hasAuth && program.getCheckStatus() == 1) {
                toggleFullScreen();
            }
            return;
        }

        // The old page and item lose their playing markers before playIndex changes, because both
        // are found through playIndex.
        episodeIndexViews.get(playIndex / 10).setSelectedState(false);

        episodeList.get(playIndex).setPlayer(false);
        episodeAdapter.notifyItemChanged(playIndex);

        playIndex = position;

        if (program.getCheckStatus() == 1) {
            setPreviewState(false);
            updatePayHint(false);
            episodeIndexViews.get(playIndex / 10).setSelectedState(true);

            currentContent = episodeList.get(playIndex);
            // A newly chosen episode starts from the beginning, so the next seek is skipped.
            currentContent.setPercent(0f);

            menuView.setCurrentPosition(position);

            // Stopping and clearing playerReady before asking for the new address makes the next
            // Ready seek and start the new episode.
            player.stop();//先停止播放
            playerReady = false;//播放器还未准备好

            showLoadingForEpisode();//显示loading
            startCdnService();//请求播放地址
        }
    }

    /**
     * Scrolls the episode row so the playing item sits at its left edge after the adapter's
     * playing markers are updated.
     */
    public final void updatePlayStateUi() {
        Log.d("MovieDetailsActivity", "setPlayState mIndex:" + playIndex);

        episodeAdapter.setPlayingPosition(playIndex - 1);
        episodeAdapter.setPlaying(playIndex, currentContent);

        episodeLayoutManager.scrollToPositionWithOffset(playIndex, 0);
    }


    /**
     * Single items get only the resolution menu; multi-episode content gets the episode list with
     * this activity as selection listener (onItemSelected). Both get the resolution click handler,
     * and the menu position matches playIndex.
     */
    public final void setupPlayerMenu() {
        if (singleEpisode) {//单节目
            menuView.setTitle(currentContent.getTitle());
            menuView.showPixelMenu(currentContent, true);
            menuView.setPixelListener(new PixelMenuClickListener());
        } else {
            int configPos = playIndex;
            menuView.setEpisodes(episodeList, this, configPos, true);
            menuView.setTitle(currentContent.getTitle());
            menuView.setPixelListener(new PixelMenuClickListener());
        }
    }

    /**
     * Acts only when the stored preference is 4K. It stores the current percent in the episode so
     * the seek after the reload resumes at the same point, then hides the menu and reloads the
     * 1080 address. Otherwise it shows a toast that 1080 is already in use.
     */
    public void switchTo1080p() {
        if (App.spUtils.getBoolean("VIDEO_4K")) {
            App.spUtils.putBoolean("VIDEO_4K", false, true);
            App.spUtils.putBoolean("FORMAT_265", false, true);

            menuView.setPixelState(10003);
            menuView.setVisibility(View.INVISIBLE);

            playUrl = currentContent.getH1080PUrl();
            // The percent written here is what seekToSavedPercent reads after the switch, so the
            // switch keeps the viewing position.
            currentContent.setPercent(playPercent);
            playerReady = false;
            startPlayUrl();
        } else {
            ToastUtils.showToast(getString(R.string.befoer_resolution_bluray1080));
        }
    }

    public void switchTo4kH264() {
        // Rejects only when the 4K + H.264 combination is already stored; otherwise it switches
        // both preferences, reloads the 264 address and keeps the viewing position.
        if (App.spUtils.getBoolean("VIDEO_4K") && !App.spUtils.getBoolean("FORMAT_265")) {
            ToastUtils.showToast(getString(R.string.befoer_resolution_4k));
        } else {
            App.spUtils.putBoolean("VIDEO_4K", true, true);
            App.spUtils.putBoolean("FORMAT_265", false, true);

            menuView.setPixelState(10002);
            menuView.setVisibility(View.INVISIBLE);//隐藏设置

            playUrl = currentContent.getH264Url();
            currentContent.setPercent(playPercent);
            playerReady = false;
            startPlayUrl();
        }
    }

    public void switchTo4kH265() {
        // Rejects only when 4K + H.265 is already stored; otherwise it switches, reloads the 265
        // address and keeps the viewing position, as the other two switches do.
        if (App.spUtils.getBoolean("VIDEO_4K") && App.spUtils.getBoolean("FORMAT_265")) {
            ToastUtils.showToast(getString(R.string.befoer_resolution_zhenxian4k));
        } else {
            App.spUtils.putBoolean("VIDEO_4K", true, true);
            App.spUtils.putBoolean("FORMAT_265", true, true);

            menuView.setPixelState(10001);
            menuView.setVisibility(View.INVISIBLE);//隐藏设置

            playUrl = currentContent.getH265Url();
            currentContent.setPercent(playPercent);
            playerReady = false;
            startPlayUrl();
        }
    }

    /**
     * Samples the device-wide received-byte counter once a second. The first sample only sets the
     * baseline; a later gain of 2,097,152 bytes shows as 2048 KB/s.
     */
    public final void updateBufferSpeed() {
        messageHandler.removeMessages(10005);
        long total = TrafficStats.getTotalRxBytes();
        if (lastRxBytes == 0) {
            lastRxBytes = total;
        } else {
            String speed = "正在缓冲 " + (int) ((total - lastRxBytes) / 1024) + "KB/s";
            speedView.setText(speed);
            lastRxBytes = total;
        }
        // Reschedules itself each time; the loop ends when startPlaybackFlow or
        // unregisterCdnReceiver removes the pending message.
        messageHandler.sendEmptyMessageDelayed(10005, 1000);
    }

    /**
     * Creates one PlayerContentInfo per program in the same order, sharing the series data and
     * contentId. A null or empty program list returns early and keeps the previous episodeList.
     */
    public final void buildEpisodeList() {
        if (programInfo == null || programInfo.getPrograms() == null || programInfo.getPrograms().isEmpty()) {
            return;
        }

        episodeList = new ArrayList<>();
        int size = programInfo.getPrograms().size();
        for (int i = 0; i < size; i++) {
            PlayerContentInfo info = new PlayerContentInfo();

            info.setIndex(i);
            info.setContentId(contentId);

            // The series main poster is set first and then replaced by the program's own poster
            // URL a few lines below.
            info.setPoster(programInfo.getMainPoster());
            info.setTitle(programInfo.getSeriesTitle());
            info.setSeriesCode(programInfo.getSeriesCode());
            info.setTypeName(programInfo.getProgramType());//用户播放时间统计上报

            DetailProgramBean.ProgrameListBean soketBean = programInfo.getPrograms().get(i);
            info.setProgramCode(soketBean.getProgramCode());
            info.setDescribe(soketBean.getvName());
            info.setFeature(soketBean.getvName());
            info.setFree(soketBean.isFree());
            info.setExhibition(soketBean.getExhibition());
            info.setPercent(soketBean.getPercent());
            info.setCheckStatus(soketBean.getCheckStatus());
            info.setPoster(soketBean.getPosterUrl());

            // Runs after applyStateInfo has set playIndex, so the state's current percent replaces
            // the program's percent only for the episode that is about to play.
            if (i == playIndex) {
                if (stateInfo != null) {
                    info.setPercent(stateInfo.getCurrentPercent());
                }//更新播放进度
            }

            episodeList.add(info);
            // Reassigned each pass, so only the final value counts: true exactly when there is one
            // program.
            singleEpisode = episodeList.size() == 1;
        }
    }

    /**
     * Handles an episode chosen in the full-screen menu. The same index or a status-0 episode is
     * ignored. Otherwise playIndex moves and the percent resets to 0; a logged-out viewer picking
     * a non-free episode is sent to login instead of playing, and anyone else gets a new address
     * request without the start-loading overlay.
     */
    @Override
    public void onItemSelected(View view, int position) {
        Log.d("MovieDetailsActivity", "menu play index: " + playIndex + ", click position: " + position);

        if (playIndex == position) {
            return;
        }

        PlayerContentInfo info = episodeList.get(position);
        if (info.getCheckStatus() == 0) {
            ToastUtils.showToast(context.getString(R.string.program_be_launched));
            return;
        }

        episodeList.get(playIndex).setPlayer(false);
        playIndex = position;

        currentContent = episodeList.get(position);
        currentContent.setPercent(0f);

        menuView.setCurrentPosition(position);
        menuView.setVisibility(View.INVISIBLE);

        String userId = AppConfig.USER_ID;
        // An empty user id counts as logged out.
        if (userId.isEmpty() && !currentContent.isFree()) {//未登录且非免费
            startLoginActivity();
        } else {
            player.stop();
            playerReady = false;//播放器还未准备好

            // The pause icon is hidden because the new episode starts playing on its own once the
            // address arrives.
            controllerView.icon.setVisibility(View.INVISIBLE);
            startCdnService();

            updatePlayStateUi();
        }
    }

    /**
     * The dialog's retry callback finishes the activity.
     */
    public final void showNetworkError() {
        Dialog dialog = DialogUtils.createRetryDialog(context, "网络不给力，请重试~", () -> finish());
        dialog.show();
    }

    /**
     * The description text turns white while focused. An index page gaining focus scrolls the
     * episode row to its first episode: tag 2 gives position 20, which is also stored as
     * focusedEpisodeIndex.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view == seriesDescLayout) {
            seriesDescView.setTextColor(hasFocus ? getResources().getColor(R.color.white) : getResources().getColor(R.color.text_C9));
        } else if (view instanceof EpisodeIndexView) {
            EpisodeIndexView episodeIndexView = (EpisodeIndexView) view;
            if (hasFocus) {
                episodeIndexView.setFocusedState(true);

                int position = (Integer) view.getTag() * 10;
                focusedEpisodeIndex = position;
                episodeLayoutManager.scrollToPositionWithOffset(position, 0);
            } else {
                episodeIndexView.setFocusedState(false);
            }
        }
    }

    //试看状态
    public final void setPreviewState(boolean ended) {
        // ended = true hides the full-screen tips and the preview label, shows the pay labels with
        // the preview-ended text, clears previewMode and sets previewEnded, which stops onResume
        // from restarting playback.
        if (ended) {
            fullTipsLayout.setVisibility(View.GONE);

            tryWatchView.setVisibility(View.GONE);
            payTypeView.setVisibility(View.VISIBLE);
            payDescView.setVisibility(View.VISIBLE);
            smallIconView.setVisibility(View.VISIBLE);

            payTypeView.setText("试看结束");
            payDescView.setText(R.string.msg_bug_or_exchange);

            previewMode = false;
            previewEnded = true;
        } else {
            // The false branch only clears previewEnded and hides the pay labels; previewMode is
            // left for the next address response to set.
            previewEnded = false;

            payTypeView.setVisibility(View.GONE);
            payDescView.setVisibility(View.GONE);
            smallIconView.setVisibility(View.GONE);
        }
    }

    /**
     * The "jump" extra tells the VIP screen it was opened from here.
     */
    public final void startVipActivity() {
        Intent intent = new Intent(this, CommonVipActivity.class);
        Intent put = intent.putExtra("jump", "detail");

        startActivity(put);
    }

    //全屏半屏
    public final void toggleFullScreen() {
        // The current mode is read from the layout params, not from fullScreen; params where both
        // width and height are MATCH_PARENT are treated as full screen.
        RelativeLayout.LayoutParams vl = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
        if (vl == null) {
            return;
        }

        // Half screen uses the dimension resources for size and left margin plus a px10 padding;
        // the top bar shows only in half screen and the controller title only in full screen.
        if (vl.width == ViewGroup.LayoutParams.MATCH_PARENT && vl.height == ViewGroup.LayoutParams.MATCH_PARENT) {//全屏-》半屏
            vl.width = getResources().getDimensionPixelSize(R.dimen.px1786);
            vl.height = getResources().getDimensionPixelSize(R.dimen.px1016);
            vl.leftMargin = getResources().getDimensionPixelSize(R.dimen.px240);
            vl.topMargin = 0;
            vl.rightMargin = 0;
            vl.bottomMargin = 0;

            int px10 = getResources().getDimensionPixelSize(R.dimen.px10);
            videoLayout.setPadding(px10, px10, px10, px10);

            fullScreen = false;

            titleBar.setVisibility(View.VISIBLE);
            controllerView.title.setVisibility(View.INVISIBLE);

            // The preview label shows only in half screen; in full screen the tips layout takes
            // its place.
            if (previewMode) {
                tryWatchView.setVisibility(View.VISIBLE);
            }
        } else {//半屏-》全屏
            vl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            vl.height = ViewGroup.LayoutParams.MATCH_PARENT;
            vl.leftMargin = 0;
            vl.topMargin = 0;
            vl.rightMargin = 0;
            vl.bottomMargin = 0;
            videoLayout.setPadding(0, 0, 0, 0);

            fullScreen = true;

            titleBar.setVisibility(View.GONE);
            controllerView.title.setVisibility(View.VISIBLE);

            if (previewMode) {
                tryWatchView.setVisibility(View.GONE);
            }
        }

        // Runs before the new params are applied, but it depends only on the previewMode and
        // fullScreen flags, which are already updated.
        updateFullTips();
        videoLayout.setLayoutParams(vl);
    }

    //全屏模式试看或权限到期提示
    public final void updateFullTips() {
        // Tips appear only during a full-screen preview; every other combination hides them.
        if (!previewMode || !fullScreen) {
            fullTipsLayout.setVisibility(View.GONE);
            return;
        }

        // The text is set only while the tips are visible, since setControllerVisible decides
        // visibility. Product state 2 gets the buy wording, a usable ticket the exchange wording,
        // and anything else the VIP wording.
        if (fullTipsLayout.getVisibility() == View.VISIBLE) {
            if (stateInfo.getProductState() == 2) {
                fullDescView.setText(R.string.msg_preview_buy);
                exchangeIconView.setImageResource(R.drawable.ic_buy_btn);
            } else if (stateInfo.isUseTicket()) {
                fullDescView.setText(R.string.msg_preview_exchange);
                exchangeIconView.setImageResource(R.drawable.ic_exchange_btn);
            } else {
                fullDescView.setText(R.string.msg_preview_open_vip);
                exchangeIconView.setImageResource(R.drawable.ic_vip_btn);
            }
        }
    }

    //登录
    public final void startLoginActivity() {
        // A plain launch; callers that must keep this screen alive clear homeKey first.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    //更新进度相关页面
    public final void updateProgressDisplay() {
        // Reads the player's position every tick; the seek bar and percent use the same units as
        // totalDuration.
        currentPosition = player.getCurrentPosition();//获取当前时间
        if (controllerView != null) {//显示当前播放位置在timeBar上
            controllerView.currentTime.setText(TimeFormatter.formatTime(currentPosition));
            controllerView.seekBar.setProgress((int) currentPosition);
            // 900,000 of 3,600,000 gives 25. With totalDuration still 0 the float division yields
            // Infinity or NaN instead of throwing.
            playPercent = currentPosition * 100f / totalDuration;
        }
    }

    //设置时间条信息
    public final void updateProgressUi() {
        // The seek bar maximum is the total duration, so progress values from
        // updateProgressDisplay fill it proportionally.
        controllerView.seekBar.setMax((int) totalDuration);
        controllerView.currentTime.setText(TimeFormatter.formatTime(currentPosition));
        controllerView.totalTime.setText(TimeFormatter.formatTime(totalDuration));
        controllerView.title.setText(buildTitle());
    }

    //更新影片名称
    public final String buildTitle() {
        // Type 0 keeps the plain title, type 1 adds an episode suffix, and other types add an
        // issue suffix only for multi-episode content; e.g. a type-1 title with exhibition "05"
        // gets " 第05集" appended.
        if (currentContent == null) {
            return "";
        }
        String title = currentContent.getTitle();
        if (TextUtils.isEmpty(title)) {
            return "";
        }

        int type = currentContent.getType();
        switch (type) {
            case 0:
                break;
            case 1:
                title += " 第" + currentContent.getExhibition() + "集";
                break;
            default:
                if (!singleEpisode) {
                    title += " 第" + currentContent.getExhibition() + "期";
                }
                break;
        }
        return title;
    }

    //显示起播loading
    public final void showLoadingForEpisode() {
        // Resetting the baseline makes the first speed sample after a new episode record the
        // counter instead of comparing against a stale value.
        lastRxBytes = 0;

        startLoadingLayout.setVisibility(View.VISIBLE);
        startTitleView.setText(buildTitle());

        updateBufferSpeed();
    }

    //更新价格提示
    public final void updatePayHint(boolean ifDetail) {
        // true shows the pay labels and sets their text only when not authorized; false hides
        // them.
        if (ifDetail) {
            payTypeView.setVisibility(View.VISIBLE);
            payDescView.setVisibility(View.VISIBLE);
            smallIconView.setVisibility(View.VISIBLE);

            // Product state 2 gets the purchase/exchange wording and every other state the member
            // wording.
            if (!stateInfo.isAuth()) {
                if (stateInfo.getProductState() == 2) {
                    payTypeView.setText("付费节目 ");
                    payDescView.setText("本节目内容需购买或兑换后即可完整观看");
                } else {
                    payTypeView.setText("会员节目");
                    payDescView.setText("本内容需开通会员后即可完整观看");
                }
            }
        } else {
            payTypeView.setVisibility(View.GONE);
            payDescView.setVisibility(View.GONE);
            smallIconView.setVisibility(View.GONE);
        }
    }

    //显示简介
    public final void toggleSeriesDesc(boolean visible) {
        // The flag flips on every call whatever the argument, so it stays correct only because the
        // click path passes true and the back path passes false.
        expanded = !expanded;
        if (visible) {
            showAllLayout.setVisibility(View.VISIBLE);

            videoLayout.setVisibility(View.GONE);
            titleBar.setVisibility(View.GONE);
            totalLayout.setVisibility(View.GONE);
            episodeLayout.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.GONE);
        } else {
            showAllLayout.setVisibility(View.GONE);

            videoLayout.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);
            totalLayout.setVisibility(View.VISIBLE);
            recommendLayout.setVisibility(View.VISIBLE);
            // The episode row is restored only for multi-episode content, since it stays hidden
            // for single items.
            if (!singleEpisode) {
                episodeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Cases that set intent fall through to the startActivity at the end; every other case
        // returns on its own.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.bt_main_page:
                intent = new Intent(this, MainActivity.class);
                break;
            case R.id.bt_search:
                // Search and user center store the current percent and clear homeKey so this
                // screen survives and can resume where it left off.
                savePlayPercent();

                App.spUtils.putBoolean("homeKey", false, true);
                intent = new Intent(this, SearchActivity.class);
                break;
            case R.id.bt_user_center:
                savePlayPercent();

                App.spUtils.putBoolean("homeKey", false, true);
                intent = new Intent(this, UserActivity.class);
                break;
            case R.id.btn_buy_member:
                savePlayPercent();

                App.spUtils.putBoolean("homeKey", false, true);
                // Asks for the pay address only while neither authorized nor free.
                if (!stateInfo.isAuth() && !freeAuth) {
                    payAndActivate();
                }
                return;
            case R.id.btn_detail_collect://收藏
                // Collecting requires a login; the button state changes only after the server
                // confirms.
                if (TextUtils.isEmpty(AppConfig.USER_ID)) {
                    App.spUtils.putBoolean("homeKey", false, true);
                    startLoginActivity();
                } else {
                    toggleCollect();
                }
                return;
            case R.id.btn_detail_full:
            case R.id.fl_detail_video:
                // Nothing happens until an address exists and playback has started. A preview in
                // half screen goes full screen at once; otherwise full screen is entered only when
                // authorized or the episode is free, and a click while already in full screen does
                // nothing.
                if (!TextUtils.isEmpty(playUrl) && playerReady) {
                    if (previewMode && !fullScreen) {
                        tryWatchView.setVisibility(View.GONE);
                        toggleFullScreen();
                        return;
                    } else {
                        DetailProgramBean.ProgrameListBean program = programInfo.getPrograms().get(playIndex);
                        boolean hasAuth = false;
                        //播放控制逻辑判断
                        if (stateInfo.isAuth() || program.isFree()) {
                            hasAuth = true;
                        }

                        if (fullScreen || !hasAuth) {
                            //没有权限不切换
                        } else {
                            toggleFullScreen();//半屏切换全屏
                        }
                        return;
                    }
                }
                return;
            case R.id.btn_detail_member:
                savePlayPercent();

                App.spUtils.putBoolean("homeKey", false, true);
                // With no authorization and a usable ticket the voucher dialog opens; every other
                // case goes to the VIP screen.
                if (!stateInfo.isAuth() && !freeAuth && stateInfo.isUseTicket()) {
                    showVoucherDialog();
                } else {
                    startVipActivity();
                }
                return;
            case R.id.rl_detail_series_desc:
                toggleSeriesDesc(true);
                return;
            default:
                return;
        }
        startActivity(intent);
    }

    //控制条显示/隐藏
    public final void setControllerVisible(boolean show) {
        // The controller and the full-screen tips are shown as opposites here; updateFullTips
        // later hides the tips outside full-screen preview.
        if (controllerView == null) {
            return;
        }

        if (show) {
            controllerView.setVisibility(View.VISIBLE);
            fullTipsLayout.setVisibility(View.GONE);
        } else {
            controllerView.setVisibility(View.INVISIBLE);
            fullTipsLayout.setVisibility(View.VISIBLE);
        }

        // The loading spinner shows only while buffering and not paused, matching the buffering
        // check in onPlayerStateChanged.
        if (buffering && controllerView.icon.getVisibility() == View.INVISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Back unwinds in order: the expanded description, then the open menu, then full screen, which
     * also hides the controller, resumes a paused player and refocuses the clicked episode; only
     * from half screen does it report and leave.
     */
    @Override
    public void onBackPressed() {
        if (expanded) {
            toggleSeriesDesc(false);
            return;
        }

        if (fullScreen) {
            //播放设置菜单
            if (menuView.getVisibility() == View.VISIBLE) {
                menuView.setVisibility(View.INVISIBLE);
                return;
            }
            //播放进度条
            if (controllerView.getVisibility() == View.VISIBLE) {
                setControllerVisible(false);
            }

            if (!playing) {
                resumePlayback();
            }
            toggleFullScreen();

            // videoLayout is made unfocusable so the explicit request lands on the playing episode
            // item instead of the video frame.
            if (episodeClicked) {
                videoLayout.setFocusable(false);
                View view = episodeLayoutManager.findViewByPosition(playIndex);
                if (view != null) {
                    view.requestFocus();
                }
            }
        } else {
            prepareExit();
            super.onBackPressed();
        }
    }

    //退出播放
    public final void prepareExit() {
        // The player is stopped only while it is playing.
        if (playing) {
            player.stop();
        }

        // Play time is sent before history; history's success callback also calls finish, which is
        // harmless since super.onBackPressed is already closing the screen.
        reportPlayTime();
        reportPlayHistory(false);
    }

    //暂停
    public final void pausePlayback() {
        // A paused player shows the pause icon and keeps the controller on screen.
        player.pause();
        playing = false;
        controllerView.icon.setVisibility(View.VISIBLE);
        setControllerVisible(true);
    }

    //继续播放
    public final void resumePlayback() {
        // Resuming hides the pause icon and the controller.
        player.start();
        playing = true;
        controllerView.icon.setVisibility(View.INVISIBLE);
        setControllerVisible(false);
    }

    //快退，步长为总时长的1%
    public final void rewind() {
        // Steps back one percent of the duration with a minimum of 1: 3,600,000 gives 36,000,
        // while 150 gives 150 / 100 = 1, which is not above 1, so the step stays 1. A paused
        // player is started first, and positions closer than one step to the start seek to 0.
        if (player == null) {
            return;
        }
        if (!playing) {
            player.start();
            controllerView.icon.setVisibility(View.INVISIBLE);
            setControllerVisible(false);
            playing ^= true;
        }
        long step = 1;
        if (totalDuration / 100 > 1) {
            step = totalDuration / 100;
        }
        if (currentPosition > step) {
            player.seekTo(currentPosition - step);
        } else {
            player.seekTo(0);
        }
        updateProgressDisplay();
    }

    //快进，步长为总时长的1%
    public final void fastForward() {
        // Uses the same one-percent step and also starts a paused player first.
        if (player == null) {
            return;
        }
        if (!playing) {
            player.start();
            controllerView.icon.setVisibility(View.INVISIBLE);
            setControllerVisible(false);
            playing ^= true;
        }
        long step = 1;
        if (totalDuration / 100 > 1) {
            step = totalDuration / 100;
        }
        // No seek happens when the step would reach the end: 3,590,000 + 36,000 is past 3,600,000,
        // so the position stays.
        if (currentPosition + step < totalDuration) {
            player.seekTo(currentPosition + step);
        }
        updateProgressDisplay();
    }

    //有权限时记录当前播放进度
    public final void savePlayPercent() {
        // Saves the percent into the episode only with authorization or a free episode, and does
        // nothing before the state has loaded; that saved value is what the next
        // seekToSavedPercent resumes from.
        if (stateInfo != null) {
            if (!stateInfo.isAuth()) {
                if (programInfo == null || !programInfo.getPrograms().get(playIndex).isFree()) {
                    return;
                }
            }
            currentContent.setPercent(playPercent);
        }
    }

    //获取支付地址
    public final void payAndActivate() {
        // Needs a series code; the response goes to onPayUrlLoaded, which keeps the activation
        // address and opens the purchase choice dialog.
        if (TextUtils.isEmpty(baseInfo.getSeriesCode())) {
            return;
        }
        Map<String, String> params = new HashMap();
        params.put("spId", AppConfig.SPID);
        params.put("contentId", contentId);
        params.put("userId", AppConfig.USER_ID);
        params.put("seriesCode", baseInfo.getSeriesCode());
        params.put("guid", AppConfig.GUID);
        PostStringRequest req = new PostStringRequest("https://serv.video-portal.example/cms/v35/user/payAndActiveAddress", params, response -> onPayUrlLoaded(response), error -> Log.i("LoadCommonPayUrl", "error:" + error.getMessage()));
        App.VRequestQueue.add(req);
    }

    //收藏
    public final void toggleCollect() {
        // The endpoint follows the current favorite flag; the button and the Toggle event change
        // only in the code-0 callbacks.
        if (TextUtils.isEmpty(baseInfo.getSeriesCode())) {
            return;
        }
        HashMap<String, String> pm = new HashMap<>();
        pm.put("contentId", contentId);
        pm.put("userId", AppConfig.USER_ID);
        pm.put("guid", AppConfig.GUID);
        pm.put("code", baseInfo.getSeriesCode());
        PostStringRequest req;
        if (favorite) {//已收藏
            req = new PostStringRequest("https://serv.video-portal.example/cms/v35/user/collect/cancelCollection", pm,
                    response -> onCollectCancelled(response));
        } else {
            req = new PostStringRequest("https://serv.video-portal.example/cms/v35/user/collect/addCollection", pm,
                    response -> onCollectAdded(response));
        }
        App.VRequestQueue.add(req);
    }

    //观影券兑换对话框
    public final void showVoucherDialog() {
        // A new dialog is created on every call and kept in voucherDialog so onPayVoucherResponse
        // can dismiss it.
        voucherDialog = DialogFactory.create(context, R.layout.layout_dialog_coupon);
        voucherDialog.show();

        TextView title = (TextView) voucherDialog.findViewById(R.id.tv_title);
        TextView watchTime = (TextView) voucherDialog.findViewById(R.id.tv_watch_time);
        Button btCoupon = (Button) voucherDialog.findViewById(R.id.bt_coupon);
        title.setText(baseInfo.getSeriesTitle());
        watchTime.setText(baseInfo.getTicketTips());

        // The confirm button sends the ticket request; the dialog stays open until the response
        // arrives.
        btCoupon.setOnClickListener(v -> onVoucherConfirmed(v));
    }

    //初始化播放框架选择
    public final void initPlayerFragment() {
        // Returns early when the selected fragment already exists, so at most one fragment of each
        // kind is added; the two fragments take their listener through different setters.
        if (isFinishing()) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = null;

        if (App.spUtils.getBoolean("PLAYER_EXO", false)) {
            if (exoPlayerFragment != null) {
                return;
            }
            transaction = fm.beginTransaction();

            exoPlayerFragment = new ExoPlayerFragment();
            exoPlayerFragment.setListener(this);
            player = exoPlayerFragment;
            transaction.replace(R.id.sk_player_fragment, exoPlayerFragment);
        } else {
            if (playerFragment != null) {
                return;
            }
            transaction = fm.beginTransaction();

            playerFragment = new MediaPlayerFragment();
            playerFragment.setFormatListener(this);
            player = playerFragment;
            transaction.replace(R.id.sk_player_fragment, playerFragment);
        }
        // commitNow attaches the fragment synchronously, so player is usable before any network
        // callback can reach it.
        transaction.commitNow();
    }

    /**
     * Called once from onCreate after context is set; the views stored here are used without null
     * checks in most of the class.
     */
    public final void initViews() {
        titleBar = (LinearLayout) findViewById(R.id.ll_title_bar);
        videoLayout = (FrameLayout) findViewById(R.id.fl_detail_video);

        totalLayout = (LinearLayout) findViewById(R.id.ll_detail_total_ll);
        episodeLayout = (LinearLayout) findViewById(R.id.ll_episode);

        recommendLayout = (LinearLayout) findViewById(R.id.ll_recommend);
        episodeRecycler = (RecyclerView) findViewById(R.id.rv_episode);
        episodeIndexLayout = (LinearLayout) findViewById(R.id.episode_index_layout);

        mainPageButton = (Button) findViewById(R.id.bt_main_page);
        searchButton = (Button) findViewById(R.id.bt_search);
        userCenterButton = (Button) findViewById(R.id.bt_user_center);

        backView = (ImageView) findViewById(R.id.iv_detail_back);
        photoView = (ImageView) findViewById(R.id.iv_detail_photo);

        allDescView = (TextView) findViewById(R.id.tv_detail_all_desc);

        seriesDescLayout = (RelativeLayout) findViewById(R.id.rl_detail_series_desc);
        seriesDescView = (TextView) findViewById(R.id.tv_detail_series_desc);
        seriesNameView = (TextView) findViewById(R.id.tv_detail_series_name);
        scoreView = (TextView) findViewById(R.id.tv_detail_score);
        episodeNumView = (TextView) findViewById(R.id.tv_episode_num);
        yearView = (TextView) findViewById(R.id.tv_detail_year);
        regionView = (TextView) findViewById(R.id.tv_detail_region);
        classView = (TextView) findViewById(R.id.tv_detail_class);
        durationView = (TextView) findViewById(R.id.tv_detail_duration);
        directorView = (TextView) findViewById(R.id.tv_detail_director);
        compereView = (TextView) findViewById(R.id.tv_detail_compere);
        mainFigureView = (TextView) findViewById(R.id.tv_detail_mainfigure);
        dubView = (TextView) findViewById(R.id.tv_detail_dub);
        actorView = (TextView) findViewById(R.id.tv_detail_actor);
        guestView = (TextView) findViewById(R.id.tv_detail_gust);
        interviewView = (TextView) findViewById(R.id.tv_detail_accesser);
        mainSpeakView = (TextView) findViewById(R.id.tv_detail_mainSpeak);
        characterNameView = (TextView) findViewById(R.id.tv_detail_charactername);
        performerView = (TextView) findViewById(R.id.tv_detail_performer);

        showAllLayout = (RelativeLayout) findViewById(R.id.rl_show_all);
        recommendRecycler = (RecyclerView) findViewById(R.id.rv_detail_recommend);
        scrollView = (NestedScrollView) findViewById(R.id.sc_view);
        noRecommendTip = (TextView) findViewById(R.id.no_recommend_tip);

        fullButton = (Button) findViewById(R.id.btn_detail_full);
        videoLayout.setOnClickListener(this);
        videoLayout.setOnFocusChangeListener(this);

        memberButton = (Button) findViewById(R.id.btn_detail_member);

        buyMemberButton = (Button) findViewById(R.id.btn_buy_member);
        fullButton.setOnClickListener(this);
        buyMemberButton.setOnClickListener(this);
        memberButton.setOnClickListener(this);

        collectButton = (Button) findViewById(R.id.btn_detail_collect);
        collectButton.setOnClickListener(this);

        mainPageButton.setOnClickListener(this);
        userCenterButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        loadingView = (ImageView) findViewById(R.id.player_controller_loading);
        // Loads the loading GIF once into the spinner, which is then only shown and hidden.
        Glide.with(context).load(R.drawable.player_loading).asGif().into(loadingView);

        controllerView = (PlayerControllerView) findViewById(R.id.player_controller);
        menuView = (PlayerMenuView) findViewById(R.id.player_menu);

        startLoadingLayout = (LinearLayout) findViewById(R.id.player_start_loading);
        speedView = (TextView) findViewById(R.id.player_start_speed);
        startTitleView = (TextView) findViewById(R.id.player_start_title);
        tryWatchView = (TextView) findViewById(R.id.tv_try_see);

        payTypeView = (TextView) findViewById(R.id.tv_pay_type);
        payDescView = (TextView) findViewById(R.id.tv_pay_desc);
        fullTipsLayout = (LinearLayout) findViewById(R.id.ll_full_tips);
        fullDescView = (TextView) findViewById(R.id.tv_f_desc);
        exchangeIconView = (ImageView) findViewById(R.id.iv_f_exchange);
        smallIconView = (ImageView) findViewById(R.id.iv_small);

        // episodeList is still null when the adapter is created here; its data arrives later
        // through refreshEpisodeList.
        episodeLayoutManager = new FocusLinearLayoutManager(context);
        episodeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        episodeRecycler.setLayoutManager(episodeLayoutManager);
        episodeRecycler.setItemAnimator(null);
        episodeRecycler.addItemDecoration(new LinearSpacingDecoration(20));

        // The adapter reports clicks to onItemClick and focus changes to onVisibilityChanged.
        episodeAdapter = new EpisodeAdapter(context, episodeList);
        episodeRecycler.setAdapter(episodeAdapter);

        episodeAdapter.setClickListener(this);
        episodeAdapter.setFocusListener(this);
    }

    //发送请求获取视频播放地址
    public final void startCdnService() {
        // The answer does not come back from this call; it arrives as a broadcast that cdnReceiver
        // passes to onCdnResponse.
        CDNService.startService(context, currentContent.getContentId(), currentContent.getProgramCode());
    }

    /**
     * Without a network nothing is requested and no dialog is shown; otherwise base and program
     * info load in parallel.
     */
    public final void loadDetailData() {
        boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(this);
        if (isNetworkAvailable) {
            loadDetailBase();
            loadDetailProgram();
        }
    }

    //影片基本信息
    public final void loadDetailBase() {
        // The dialog is dismissed by onStateInfoLoaded on success or by onBaseInfoLoaded on a
        // failed base response.
        loadingDialog.show();
        if (StringUtils.isEmpty(contentId)) {
            return;
        }
        HashMap<String, String> pm = new HashMap<>();
        pm.put("contentId", contentId);
        pm.put("userId", AppConfig.USER_ID);
        PostStringRequest req = new PostStringRequest("https://serv.video-portal.example/cms/v35/content/detailbase", pm,
                response -> onBaseInfoLoaded(response));
        App.VRequestQueue.add(req);
    }

    //节目信息
    public final void loadDetailProgram() {
        // Program info must arrive before the state request, which onProgramInfoLoaded sends.
        if (StringUtils.isEmpty(contentId)) {
            return;
        }
        HashMap<String, String> pm = new HashMap<>();
        pm.put("contentId", contentId);
        pm.put("userId", AppConfig.USER_ID);
        PostStringRequest req = new PostStringRequest("https://serv.video-portal.example/cms/v35/content/detailProgram", pm,
                response -> onProgramInfoLoaded(response));
        App.VRequestQueue.add(req);
    }

    //影片播放状态
    public final void loadDetailState() {
        // Also re-sent after payments, vouchers and activation so authorization and buttons
        // refresh; each code-0 answer rebuilds and restarts playback through refreshUi.
        if (StringUtils.isEmpty(contentId)) {
            return;
        }
        HashMap<String, String> pm = new HashMap<>();
        pm.put("contentId", contentId);
        pm.put("userId", AppConfig.USER_ID);
        PostStringRequest req = new PostStringRequest("https://serv.video-portal.example/cms/v35/content/detailState", pm,
                response -> onStateInfoLoaded(response));
        App.VRequestQueue.add(req);
    }

    //推荐列表
    public final void loadDetailRecommend() {
        if (StringUtils.isEmpty(contentId)) {
            return;
        }
        // Unlike the other detail requests, this one sends no user id.
        HashMap<String, String> pm = new HashMap<>();
        pm.put("contentId", contentId);
        PostStringRequest req = new PostStringRequest("https://serv.video-portal.example/cms/v35/content/detailRecommendList", pm,
                response -> handleRecommendResponse(response));
        App.VRequestQueue.add(req);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // context must be set before initViews and initPlayerFragment, which use it for Glide,
        // adapters and dialogs.
        context = this;
        EventBus.getDefault().register(this);

        // Start of the watch duration sent by both play-time and history reports.
        startTimeMillis = System.currentTimeMillis();

        loadingDialog = DialogUtils.createLoadingDialog(this);

        contentId = getIntent().getStringExtra("contentId");

        // Audio focus and views come before the player fragment, and the fragment before
        // loadDetailData, so everything is in place when responses arrive.
        requestAudioFocus();
        initViews();
        initPlayerFragment();

        loadDetailData();
    }

    /**
     * Requests permanent music-stream focus with no listener, so later focus changes are not
     * reported here.
     */
    public final void requestAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Unregistering here also clears the handler loops before the activity goes away.
     */
    @Override
    public void onDestroy() {
        unregisterCdnReceiver();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Same refresh as the Slot and Token events below: reload the state and clear the preview and
     * pay labels.
     */
    @Subscribe
    public void onEventMainThread(CounterHolder event) {
        if (event == null) {
            return;
        }
        loadDetailState();//影片状态信息
        setPreviewState(false);//试看状态
        updatePayHint(false);//更新价格提示
    }

    /**
     * Also shows the purchase-success dialog on top of the refresh.
     */
    @Subscribe
    public void onEventMainThread(Slot event) {
        if (event == null) {
            return;
        }

        loadDetailState();//影片状态信息
        showPaySuccessDialog();//支付成功提示
        setPreviewState(false);
        updatePayHint(false);//更新价格提示
    }

    @Subscribe
    public void onEventMainThread(Token event) {
        if (event == null) {
            return;
        }

        loadDetailState();//影片状态信息
        setPreviewState(false);
        updatePayHint(false);//更新价格提示
    }

    @Subscribe
    public void onEventMainThread(BaseDialog event) {
        if (event == null) {
            return;
        }

        // Takes the index carried by the event; onHistorySaved posts this event with the current
        // playIndex and playPercent.
        playIndex = event.getIndex();//记住播放的index
    }

    /**
     * Sets homeKey so a later leave hint finishes the screen. Because onPause stops the player, a
     * return with playerReady true requests a new address and replays the current episode, unless
     * the preview has ended.
     */
    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);

        //True状态保存用于之后 homekey的判断
        App.spUtils.putBoolean("homeKey", true, true);
        Log.d("MovieDetailsActivity", "initReady:" + playerReady);
        if (playerReady) {
            if (previewEnded) {
                return;
            }

            startCurrentEpisode();//开启当前节目
        }
    }

    /**
     * While homeKey is true the player is stopped and the activity finished; paths inside this
     * screen clear the flag before opening another screen.
     */
    @Override
    public void onUserLeaveHint() {
        Log.d("MovieDetailsActivity", "isHomeKey = " + App.spUtils.getBoolean("homeKey"));
        if (App.spUtils.getBoolean("homeKey")) {
            if (player != null) {
                player.stop();//停播放器
            }
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

        //停止播放
        if (player != null) {
            // Every pause stops the player, so playback always restarts from an address request in
            // onResume.
            player.stop();
        }
    }

    //推荐列表
    private void handleRecommendResponse(String response) {
        // Only a code-0 response fills the grid; any other code leaves the grid as it was.
        Log.i("MovieDetailsActivity", "setRecommendInfo:" + response);
        ResultModel cmsResult = new ResultModel(response);
        if (cmsResult.getCode() == 0) {
            recommendInfo = JSON.parseObject(cmsResult.getData(), DetailRecommendBean.class);
            fillRecommendList();
        }
    }

    //基本信息
    private void onBaseInfoLoaded(String response) {
        Log.i("MovieDetailsActivity", "getBaseInfo:" + response);
        ResultModel cmsResult = new ResultModel(response);
        // Any non-zero code shows the offline toast, dismisses the loading dialog and closes the
        // screen.
        if (cmsResult.getCode() == 0) {//正确状态为0
            baseInfo = JSON.parseObject(cmsResult.getData(), DetailBaseBean.class);
            fillBaseInfo();//更新基本信息
        } else {
            ToastUtils.showToast(R.string.offline_tips);
            loadingDialog.dismiss();
            finish();
        }
    }

    //节目信息
    private void onProgramInfoLoaded(String response) {
        Log.i("MovieDetailsActivity", "getProgramsInfo:" + response);
        ResultModel cmsResult = new ResultModel(response);
        // freeAuth comes from program info, before the state request it affects is sent.
        if (cmsResult.getCode() == 0) {
            programInfo = JSON.parseObject(cmsResult.getData(), DetailProgramBean.class);
            freeAuth = programInfo.isFreeAuth();

            loadPoster();
            // The state request waits for program info because applyStateInfo looks for the
            // current episode number among the programs.
            loadDetailState();//影片状态信息
        }

        // Recommendations are requested whatever the program response code was.
        loadDetailRecommend();//推荐列表
    }

    //播放状态信息
    private void onStateInfoLoaded(String response) {
        Log.i("MovieDetailsActivity", "getStateInfo:" + response);
        ResultModel cmsResult = new ResultModel(response);
        // Only code 0 updates the screen; other codes leave the loading dialog open.
        if (cmsResult.getCode() == 0) {
            stateInfo = JSON.parseObject(cmsResult.getData(), DetailStateBean.class);
            applyStateInfo(stateInfo);//影片状态信息

            // Runs after applyStateInfo so playIndex already points at the current episode when
            // the list is built and playback starts.
            refreshUi();//更新更多节目列表索引

            loadingDialog.dismiss();
        }
    }

    //播放记录上报后通知并退出
    private void onHistorySaved(String ok) {
        // The response body is not read; any successful response posts the event and closes the
        // screen.
        EventBus.getDefault().post(new BaseDialog(playIndex, playPercent));
        finish();
    }

    //播放地址
    public final void onCdnResponse(String response) {
        // Hides the cover on every response. Code 0 stores the per-codec addresses from nodes
        // "265", "264" and "1080" and disables menu entries for missing ones, code 1 shows the pay
        // hint without playing, code 2 closes as offline, code 3 picks a preview address, and any
        // other code shows the server message and closes.
        photoView.setVisibility(View.GONE);//隐藏封面
        ResultModel cmsResult = new ResultModel(response);

        int code = cmsResult.getCode();
        switch (code) {
            case 0://鉴权成功
                Log.i("MovieDetailsActivity", "鉴权成功.");
                previewMode = false;
                tryWatchView.setVisibility(View.GONE);

                CDNModel cdnProgram = new CDNModel(cmsResult.getData());
                List<CDNModel.CDNNode> urls = cdnProgram.getUrls();
                // Unknown node codes are skipped; a codec with no node keeps whatever address the
                // episode already had.
                for (CDNModel.CDNNode node : urls) {
                    if ("265".equals(node.getCode())) {
                        currentContent.setH265Url(node.getPlayUrl());
                    } else if ("264".equals(node.getCode())) {
                        currentContent.setH264Url(node.getPlayUrl());
                    } else if ("1080".equals(node.getCode())) {
                        currentContent.set1080PUrl(node.getPlayUrl());
                    }
                }

                if (TextUtils.isEmpty(currentContent.getH265Url())) {//禁用无地址的清晰度
                    menuView.disablePixelH265_4k();
                }
                if (TextUtils.isEmpty(currentContent.getH264Url())) {
                    menuView.disablePixelH264_4k();
                }
                // The address follows the stored preferences: 4K with H.265 takes 265, 4K alone
                // takes 264, anything else 1080. If the chosen one is empty, startPlayUrl falls
                // back in its own order.
                if (TextUtils.isEmpty(currentContent.getH1080PUrl())) {
                    menuView.disablePixelH264_1080();
                }

                //选择播放地址
                if (App.spUtils.getBoolean("VIDEO_4K") && App.spUtils.getBoolean("FORMAT_265")) {//4k265
                    playUrl = currentContent.getH265Url();
                } else if (App.spUtils.getBoolean("VIDEO_4K") && !App.spUtils.getBoolean("FORMAT_265")) {//4k264
                    playUrl = currentContent.getH264Url();
                } else {//1080
                    playUrl = currentContent.getH1080PUrl();
                }

                break;
            // Authorization failed: only the pay hint is shown and nothing plays.
            case 1://鉴权失败，显示付费提示
                previewMode = false;
                tryWatchView.setVisibility(View.GONE);

                updatePayHint(true);
                return;
            case 2://下架
                ToastUtils.showToast(getString(R.string.offline_tips));
                finish();
                return;
            case 3://试看地址
                Log.i("MovieDetailsActivity", "试看节目.");
                // Preview mode uses the preview addresses with the same preference order; the
                // label shows only in half screen.
                previewMode = true;
                if (!fullScreen) {
                    tryWatchView.setVisibility(View.VISIBLE);
                }

                CDNModel previewModel = new CDNModel(cmsResult.getData());
                if (App.spUtils.getBoolean("VIDEO_4K") && App.spUtils.getBoolean("FORMAT_265")) {//4k265
                    playUrl = previewModel.getPreviewUrl265();
                } else if (App.spUtils.getBoolean("VIDEO_4K") && !App.spUtils.getBoolean("FORMAT_265")) {//4k264
                    playUrl = previewModel.getPreviewUrl264();
                } else {//1080
                    playUrl = previewModel.getPreviewUrl1080();
                }
                break;
            default://其他错误
                ToastUtils.showToast(cmsResult.getMsg());
                finish();
                return;
        }
        // Reached only for codes 0 and 3, the two cases that produced a play address.
        startPlayUrl();//播放
        updatePlayStateUi();//播放选择更新
    }

    //更新海报
    public final void loadPoster() {
        // The cover image comes from program info and is skipped when empty or when the activity
        // is finishing.
        if (!isFinishing()) {
            String url = programInfo.getSkyworthPic();
            if (TextUtils.isEmpty(url)) {
                return;
            }
            ImageLoader.loadImageWithSize(context, programInfo.getSkyworthPic(), photoView, R.drawable.ic_small_bg);
        }
    }

    //起播
    public final void startPlaybackFlow() {
        // Sets the bar range before filling in the position, and shows the controller so the start
        // of playback is visible.
        updateProgressUi();//设置时间条信息
        setControllerVisible(true);
        updateProgressDisplay();//更新进度条
        //停止缓冲测速并重置控制条隐藏的消息
        messageHandler.removeMessages(10005);
        // Ends the buffer-speed loop and schedules the controller to hide ten seconds after
        // playback starts.
        messageHandler.sendEmptyMessageDelayed(10002, 10 * 1000);

        startLoadingLayout.setVisibility(View.GONE);

        // The only place playback starts after a new address; it is reached through
        // seekToSavedPercent.
        player.start();
        playing = true;
    }

    //使用观影券
    public final void payVoucher() {
        // Needs a series code; the result is handled by onPayVoucherResponse.
        if (TextUtils.isEmpty(baseInfo.getSeriesCode())) {
            return;
        }

        HashMap<String, String> pm = new HashMap<>();
        pm.put("contentId", contentId);
        pm.put("seriesCode", baseInfo.getSeriesCode());
        pm.put("userId", AppConfig.USER_ID);
        pm.put("from", "APP");
        PostStringRequest req = new PostStringRequest("https://pay.video-portal.example/cms/pay/useTicket", pm,
                response -> onPayVoucherResponse(response), e -> Log.i("payVoucher", "error:" + e.getMessage()));
        App.VRequestQueue.add(req);
    }

    //观影券兑换结果
    private void onPayVoucherResponse(String response) {
        Log.i("MovieDetailsActivity", "payVoucher response:" + response);
        ResultModel cmsResult = new ResultModel(response);

        // The dialog closes on both outcomes; success reloads the state and posts ExchangeEvent,
        // failure shows the server message.
        if (cmsResult.getCode() == 0) {
            loadDetailState();
            voucherDialog.dismiss();
            ToastUtils.showMessage("兑换成功");
            EventBus.getDefault().post(new ExchangeEvent());
        } else {
            voucherDialog.dismiss();
            ToastUtils.showMessage(cmsResult.getMsg());
        }
    }

    /**
     * Maps the three resolution containers in the player menu to the matching switch methods;
     * other ids are ignored.
     */
    public class PixelMenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.player_menu_pixel_h264_1080_container:
                    switchTo1080p();
                    break;
                case R.id.player_menu_pixel_h264_4k_container:
                    switchTo4kH264();
                    break;
                case R.id.player_menu_pixel_h265_4k_container:
                    switchTo4kH265();
                    break;
            }
        }
    }

    /**
     * Offers single purchase with the order URL or code activation; both handlers dismiss this
     * dialog.
     */
    public final void showVipDialog(String orderUrl) {
        Dialog orderDialog = DialogFactory.create(context, R.layout.layout_live_purchase);
        orderDialog.show();

        ImageButton ibSinglePurchase = (ImageButton) orderDialog.findViewById(R.id.ib_single);
        ImageButton ibCodePurchase = (ImageButton) orderDialog.findViewById(R.id.ib_code);

        ibSinglePurchase.setOnClickListener(v -> onSinglePayClick(orderUrl, orderDialog, v));
        ibCodePurchase.setOnClickListener(v -> onCodePayClick(orderDialog, v));
    }

    //取消收藏回调
    private void onCollectCancelled(String response) {
        // Only a code-0 answer clears the favorite state and posts a Toggle(false) event.
        ResultModel cmsResult = new ResultModel(response);
        if (cmsResult.getCode() == 0) {
            //更新收藏按钮
            updateFavoriteButton(false);

            EventBus.getDefault().post(new Toggle(false));
        }
    }

    //使用观影券
    private void onVoucherConfirmed(View v) {
        // The clicked view is not used; the voucher request reads the series data from baseInfo.
        payVoucher();
    }

    //添加收藏回调
    private void onCollectAdded(String response) {
        // Only a code-0 answer sets the favorite state and posts a Toggle(true) event.
        ResultModel cmsResult = new ResultModel(response);
        if (cmsResult.getCode() == 0) {
            //更新收藏按钮
            updateFavoriteButton(true);

            EventBus.getDefault().post(new Toggle(true));
        }
    }

    /**
     * The response goes to onActivateResponse.
     */
    public void activateCode(String order, String pwd) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pwd", pwd);
        params.put("order", order);
        params.put("from", "app");
        PostStringRequest request = new PostStringRequest("https://pay.video-portal.example/cms/pay/active", params,
                response -> onActivateResponse(response));
        App.VRequestQueue.add(request);
    }

    /**
     * 激活
     */
    public final void showActivateDialog() {
        // With no activation address the dialog is shown but the QR code, the field's focus
        // handling and the button listener are never set up.
        activeDialog = DialogFactory.create(context, R.layout.pay_active);
        activeDialog.show();

        Button btActive = (Button) activeDialog.findViewById(R.id.bt_active);
        LinearLayout payActive = (LinearLayout) activeDialog.findViewById(R.id.ll_pay_active);
        ImageView qrView = (ImageView) activeDialog.findViewById(R.id.iv_code);

        if (TextUtils.isEmpty(payUrl)) {
            return;
        }
        // The QR bitmap is built on a background thread; only the image update goes back to the UI
        // thread.
        new Thread(() -> loadQrCode(qrView)).start();

        activeCodeEdit = (EditText) activeDialog.findViewById(R.id.active_code);
        activeCodeEdit.setOnFocusChangeListener((v, hasFocus) -> updateActiveFocusBackground(payActive, v, hasFocus));
        activeCodeEdit.requestFocus();

        btActive.setOnClickListener(v -> onActivateClick(v));
    }

    private void loadQrCode(ImageView qrView) {
        // Encodes payUrl at 400 × 400 and passes the result through BitmapProcessor before
        // display.
        Bitmap code = QrBitmapUtils.createQrCode(payUrl, 400, 400, null);
        runOnUiThread(() -> qrView.setImageBitmap(BitmapProcessor.process(code)));
    }

    /**
     * Reads the field's own focus instead of the callback's argument; both describe the same field
     * because this is its listener.
     */
    private void updateActiveFocusBackground(LinearLayout payActive, View v, boolean hasFocus) {
        payActive.setBackgroundResource(activeCodeEdit.hasFocus() ? R.drawable.bt_bg_focus_shape : R.drawable.bt_bg_unfocus_shape);
    }

    //更新付费框
    private void onPayUrlLoaded(String response) {
        // Only a code-0 answer with data stores the activation address and opens the purchase
        // choice; other codes show the server message.
        Log.i("MovieDetailsActivity", "LoadCommonPayUrl:" + response);
        ResultModel cmsResult = new ResultModel(response);
        if (cmsResult.getCode() == 0) {
            LivePayUrlBean payUrlBean = JSON.parseObject(cmsResult.getData(), LivePayUrlBean.class);
            if (payUrlBean != null) {
                payUrl = payUrlBean.getActiveUrl();
                showVipDialog(payUrlBean.getOrderUrl());
            }
        } else {
            ToastUtils.showToast(cmsResult.getMsg());
        }
    }

    //单次购买
    private void onSinglePayClick(String orderUrl, Dialog familyDialog, View v) {
        // Bundles the series, price and product data for the payment screen as the Serializable
        // "pay_msg" extra; one-cloud payment is turned off.
        PayMsgBean msg = new PayMsgBean();
        msg.setContentId(contentId);
        msg.setSeriesCode(baseInfo.getSeriesCode());
        msg.setTitle(baseInfo.getSeriesTitle());
        msg.setOldPrice(baseInfo.getPayShowOldPrice());
        msg.setNowPrice(baseInfo.getPayShowNowPrice());
        msg.setDescription(baseInfo.getPayShowDep());
        msg.setProductId(stateInfo.getProductId());
        msg.setSinglePayUrl(orderUrl);
        msg.setOneCloudEnable(false);

        Bundle bundle = new Bundle();
        bundle.putSerializable("pay_msg", msg);

        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);

        familyDialog.dismiss();
    }

    //激活
    private void onCodePayClick(Dialog familyDialog, View v) {
        // Activation requires a login; without one the login screen opens instead.
        if (!TextUtils.isEmpty(AppConfig.USER_ID)) {
            showActivateDialog();
        } else {
            startLoginActivity();
        }
        familyDialog.dismiss();
    }

    //激活回调
    private void onActivateResponse(String response) {
        // Success shows the purchase dialog; failure shows the server message and returns focus to
        // the code field for another try.
        ResultModel cmsResult = new ResultModel(response);
        if (cmsResult.getCode() == 0) {
            showPaySuccessDialog();//支付成功
        } else {
            ToastUtils.showToast(cmsResult.getMsg());
            activeCodeEdit.requestFocus();
        }
    }

    //激活校验
    private void onActivateClick(View v) {
        // Rejects an empty code or one shorter than 10 characters after trimming.
        String code = activeCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(getString(R.string.code_cannot_empty));
            return;
        }
        if (code.length() < 10) {
            ToastUtils.showToast(getString(R.string.import_significan));
            return;
        }
        // The order is the text after the first '=' of the activation address: "a?order=77" gives
        // "77"; with no '=', indexOf gives -1 and the whole address is used.
        String order = payUrl.substring(payUrl.indexOf("=") + 1);
        activateCode(order, code);
    }

    //支付成功提示
    public final void showPaySuccessDialog() {
        // Not cancelable, so neither back nor an outside touch closes it; only the OK button does.
        Dialog dialog = DialogFactory.create(context, R.layout.layout_live_pay_success);

        dialog.show();
        dialog.setCancelable(false);//点击外部不消失
        Button bt_ok = (Button) dialog.findViewById(R.id.bt_ok);
        TextView msg = (TextView) dialog.findViewById(R.id.tv_msg);
        msg.setText(R.string.purchase_success);

        bt_ok.setOnClickListener(v -> onPurchaseSuccessClick(dialog, v));
    }

    /**
     * Reloads the state so authorization and buttons update, closes an open activation dialog,
     * then closes this one.
     */
    private void onPurchaseSuccessClick(Dialog dialog, View v) {
        loadDetailState();//影片状态信息
        //刷新界面数据//充值dialog消失
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
        }
        dialog.dismiss();
    }
}
