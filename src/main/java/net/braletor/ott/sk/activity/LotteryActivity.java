/*
 * Runs a prize-wheel lottery screen driven by server data and remote-control keys. initViews reads
 * the activity id from the intent and requests the activity configuration. Once the background
 * image has loaded, the time window is checked, and inside it the remaining draw count and winner
 * list are fetched. A press on the pointer sends a draw request, spins the wheel to the returned
 * position, then refreshes the count and shows the result dialog, with controls locked until that
 * dialog closes or the draw fails. The winner list re-requests itself every ten minutes through
 * the handler until onDestroy.
 */
package net.braletor.ott.sk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import app.adapter.WinnerAdapter;
import app.widget.SpaceItemDecoration;
import app.dialog.PrizeDialog;
import app.dialog.ResultDialog;
import app.dialog.RuleDialog;
import app.dialog.TipsDialog;
import app.dialog.VipDialog;
import app.event.CounterHolder;
import app.event.Token;
import app.ui.base.BaseActivity;
import app.net.PostStringRequest;
import app.util.DialogUtils;
import app.util.ImageLoader;
import app.util.TimeUtils;
import app.util.ViewAnimator;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.model.LotteryCountModel;
import net.braletor.ott.sk.model.LotteryModel;
import net.braletor.ott.sk.model.LotteryResultModel;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.model.WinnerResultModel;
import net.braletor.ott.sk.view.AutoPollRecyclerView;
import net.braletor.ott.sk.view.LotterySpanView;

/**
 * 抽奖活动
 */
public class LotteryActivity extends BaseActivity implements View.OnClickListener {
    private ImageView bgImage, prizeImage, rulesImage, pointerImage;
    private Dialog loadingDialog;
    private LotterySpanView lotterySpanView;// 转盘
    private TextView lotteryText, countText;//抽奖，剩余次数
    /**
     * Last count returned by the server, or 0 before any response; it is set only in
     * onResidueCountResponse and never goes below 0 there.
     */
    private int lotteryCount;//抽奖次数
    /**
     * Set only in validateActivityTime and read again on every pointer press, so the time window
     * is checked both at load and at press time.
     */
    private String startTime, endTime;
    private LotteryModel activityModel;
    private AutoPollRecyclerView userRecycler;
    /**
     * Outcome of the latest successful draw; startSpin reads its position and
     * showLotteryResultDialog its prize fields, and each new draw overwrites it.
     */
    private LotteryResultModel lotteryResult;
    /**
     * Set in onDestroy and read by onWinnerListResponse to drop late responses.
     */
    private boolean destroyed;
    /**
     * Bound to the looper of the thread that builds the activity; message 100 is the only one this
     * class posts, and it drives the ten-minute winner-list refresh.
     */
    private final Handler handler = new Handler(Looper.myLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                refreshWinnerList(LotteryActivity.this);
            }
        }
    };

    /**
     * 获取剩余抽奖次数
     */
    private void requestResidueCount() {
        Map<String, String> map = new HashMap<>();
        map.put("activityId", AppConfig.ACTIVITY_ID);
        map.put("userId", AppConfig.USER_ID);
        // Needs both the activity and user ids; with no error listener, a failed request leaves
        // the previous count and labels unchanged.
        PostStringRequest stringRequest = new PostStringRequest("https://activity.example/activity/publicLotteryLog/residueLotteryCount", map, response -> onResidueCountResponse(response));
        App.VRequestQueue.add(stringRequest);
    }

    /**
     * 剩余抽奖次数返回值
     */
    private void onResidueCountResponse(String response) {
        Log.d(logTag, "setLotteryCount: " + response);
        LotteryCountModel lotteryCountModel = new LotteryCountModel(response);
        // A code of 0 means the data is usable; any other code leaves lotteryCount and both labels
        // as they were.
        if (lotteryCountModel.getCode() == 0) {
            lotteryCount = lotteryCountModel.getData();
            lotteryText.setText("抽奖");
            // A negative value from the server is clamped, so -1 is stored and shown as "X0",
            // which the zero check in onClick then treats as no draws left.
            if (lotteryCount > 0) {
                countText.setText("X" + lotteryCount);
            } else {
                lotteryCount = 0;
                countText.setText("X" + lotteryCount);
            }
        }
    }

    /**
     * 获取抽奖结果
     */
    private void requestLottery() {
        Map<String, String> map = new HashMap<>();
        map.put("activityId", AppConfig.ACTIVITY_ID);
        map.put("userId", AppConfig.USER_ID);
        // Unlike the other requests here, this one has an error listener: a network failure
        // unlocks the controls that the press locked.
        PostStringRequest stringRequest = new PostStringRequest("https://activity.example/activity/publicLotteryLog/lottery", map, response -> onLotteryResponse(response), error -> setControlsEnabled(false));
        App.VRequestQueue.add(stringRequest);
    }

    /**
     * 抽奖结果返回值
     */
    private void onLotteryResponse(String response) {
        Log.d(logTag, "startLottery: " + response);
        ResultModel object = new ResultModel(response);
        if (object.getCode() == 0) {
            // Only a successful parse reaches startSpin, so the wheel always spins to the position
            // from this response.
            lotteryResult = JSON.parseObject(object.getData(), LotteryResultModel.class);
            startSpin();
        } else {
            // No draw: the controls locked by the press unlock again.
            setControlsEnabled(false);
        }
    }

    /**
     * 权限提示框关闭回调
     */
    private void onPermissionAlertDismissed() {
        setControlsEnabled(false);
    }

    /**
     * 中奖提示框关闭回调
     */
    private void onRewardAlertDismissed() {
        setControlsEnabled(false);
    }

    /**
     * 本次转盘结束回调
     */
    private void onLotteryStopped(int score) {
        // The count is fetched again from the server instead of being decremented locally; the
        // controls stay locked until the result dialog is dismissed.
        requestResidueCount();
        showLotteryResultDialog();
    }

    /**
     * 开始转盘动画
     */
    public void startSpin() {
        // Resets the pointer's rotation to 0 before each spin.
        pointerImage.setRotation(0);
        lotterySpanView.startRotate(lotteryResult.getPosition());
        // The stop listener hands the score to onLotteryStopped, which does not use the value.
        lotterySpanView.setOnRotateListener(score -> onLotteryStopped(score));
    }

    /**
     * Passing true locks: the pointer is disabled and the prize and rules buttons lose
     * focusability; passing false reverses all three.
     */
    private void setControlsEnabled(boolean enabled) {
        pointerImage.setEnabled(!enabled);
        prizeImage.setFocusable(!enabled);
        rulesImage.setFocusable(!enabled);
    }

    /**
     * 获取中奖名单
     */
    private void requestWinnerList() {
        Map<String, String> map = new HashMap<>();
        map.put("activityId", AppConfig.ACTIVITY_ID);
        PostStringRequest stringRequest = new PostStringRequest("https://activity.example/activity/publicLotteryLog/winnerList", map, response -> onWinnerListResponse(response));
        App.VRequestQueue.add(stringRequest);
    }

    /**
     * 获取中奖名单返回值
     */
    private void onWinnerListResponse(String response) {
        // Without this check, a refresh fired just before destruction could attach an adapter and
        // schedule another ten-minute refresh after onDestroy removed pending messages.
        if (destroyed) {
            return;
        }
        WinnerResultModel winnerList = new WinnerResultModel(response);
        if (winnerList.getCode() == 0) {
            showWinnerList(winnerList);
        }
    }

    /**
     * 根据焦点位置切换按钮图片和缩放
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Runs before the event reaches super, so each hasFocus check sees the view focused before
        // the D-pad move; only ACTION_DOWN is handled.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Moving down from the top row swaps the pointer to the receive-button image and
                // returns both top buttons to normal size.
                if (prizeImage.hasFocus() || rulesImage.hasFocus()) {
                    ImageLoader.loadImage(activity, activityModel.getReceiveButton(), pointerImage);
                    ViewAnimator.scaleView(prizeImage, 1.0f);
                    ViewAnimator.scaleView(rulesImage, 1.0f);
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                // Moving up from the pointer restores its activity-button image and enlarges the
                // prize button.
                if (pointerImage.hasFocus()) {
                    ImageLoader.loadImage(activity, activityModel.getActivityButton(), pointerImage);
                    ViewAnimator.scaleView(prizeImage, 1.1f);
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Right from prize moves the 1.1 enlargement to the rules button; left from rules
                // moves it back.
                if (prizeImage.hasFocus()) {
                    ViewAnimator.scaleView(prizeImage, 1.0f);
                    ViewAnimator.scaleView(rulesImage, 1.1f);
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (rulesImage.hasFocus()) {
                    ViewAnimator.scaleView(prizeImage, 1.1f);
                    ViewAnimator.scaleView(rulesImage, 1.0f);
                }
            }
        }
        // The event is always passed on, so normal focus navigation still happens after the images
        // and scales change.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_lottery;
    }

    /**
     * 初始化控件
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy; both subscriber methods only refresh the
        // remaining count.
        EventBus.getDefault().register(this);
        loadingDialog = DialogUtils.createLoadingDialog(this);
        // Stored in shared AppConfig, which every request in this class reads for its activityId
        // parameter.
        AppConfig.ACTIVITY_ID = getIntent().getStringExtra("activityId");
        bgImage = findViewById(R.id.iv_bg);
        prizeImage = findViewById(R.id.iv_prize);
        rulesImage = findViewById(R.id.iv_rules);
        pointerImage = findViewById(R.id.iv_pointer);
        lotterySpanView = findViewById(R.id.lottery_view);
        lotteryText = findViewById(R.id.tv_lottery);
        countText = findViewById(R.id.tv_count);
        prizeImage.setOnClickListener(this);
        rulesImage.setOnClickListener(this);
        pointerImage.setOnClickListener(this);

        userRecycler = findViewById(R.id.rv_lottery_user);
        userRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        userRecycler.addItemDecoration(new SpaceItemDecoration(16));
        // Starts the load chain: activity info, then images, then the time check, then count and
        // winner list.
        requestActivityInfo();
    }

    /**
     * 获取活动信息
     */
    private void requestActivityInfo() {
        // Dismissed from the background image target once the image is ready.
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("activityId", AppConfig.ACTIVITY_ID);
        PostStringRequest stringRequest = new PostStringRequest("https://activity.example/activity/activity/getActivity", map, response -> onActivityInfoResponse(response));
        App.VRequestQueue.add(stringRequest);
    }

    /**
     * 活动信息返回值
     */
    private void onActivityInfoResponse(String response) {
        ResultModel object = new ResultModel(response);
        // On a non-zero code activityModel stays unset and nothing further is loaded.
        if (object.getCode() == 0) {
            activityModel = JSON.parseObject(object.getData(), LotteryModel.class);
            loadActivityImages();
        }
    }

    /**
     * 跳转到登录页
     */
    private void gotoLogin() {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * 加载活动图片
     */
    private void loadActivityImages() {
        // An empty wheel background url ends setup here, so no buttons, background, time check,
        // count or winner list are loaded.
        if (TextUtils.isEmpty(activityModel.getActivityModelBackground())) {
            return;
        }
        lotterySpanView.setMainImgUrl(activityModel.getActivityModelBackground());
        ImageLoader.loadImage(activity, activityModel.getMyPrizeButton(), prizeImage);
        ImageLoader.loadImage(activity, activityModel.getRuleButton(), rulesImage);
        ImageLoader.loadImage(activity, activityModel.getActivityButton(), pointerImage);
        ViewAnimator.scaleView(prizeImage, 1.1f);
        // Glide caches the background on disk; the custom target delays the time check and dialog
        // dismissal until the image is actually shown.
        DrawableTypeRequest<String> requestBuilder = Glide.with(activity).load(activityModel.getActivityBackground());
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestBuilder.into(new GlideDrawableImageViewTarget(bgImage) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                super.onResourceReady(resource, glideAnimation);
                checkActivityState(LotteryActivity.this);
                getLoadingDialog(LotteryActivity.this).dismiss();
            }
        });
    }

    /**
     * 检查活动时间
     */
    private void validateActivityTime() {
        startTime = activityModel.getActivityStart();
        endTime = activityModel.getActivityEnd();
        long currentTime = System.currentTimeMillis();
        // Before the start the tip type is 101 and after the end 102, and neither case fetches
        // count or list; a current time exactly equal to start or end counts as inside the window.
        if (currentTime < TimeUtils.toMillis(startTime)) {
            showErrorAlert(101);
        } else if (currentTime > TimeUtils.toMillis(endTime)) {
            showErrorAlert(102);
        } else {
            requestResidueCount();
            requestWinnerList();
        }
    }

    /**
     * 显示中奖名单（轮询）
     */
    private void showWinnerList(WinnerResultModel winnerList) {
        // A new adapter is built on each refresh, styled with the activity's font setting.
        WinnerAdapter adapter = new WinnerAdapter(activity, winnerList.getData(), activityModel.getFontStyle());
        userRecycler.setAdapter(adapter);
        userRecycler.startPolling();
        // Removing pending messages first keeps at most one refresh queued; 10 * 60 * 1000 is
        // 600000 ms, ten minutes.
        handler.removeMessages(100);
        handler.sendEmptyMessageDelayed(100, 10 * 60 * 1000);
    }

    /**
     * 显示权限提示框
     */
    private void showPermissionAlert() {
        // Reached when no draws remain and the target type is not 2; controls are not locked on
        // this path, so dismissal leaves them unlocked.
        VipDialog dialog = new VipDialog(this, activityModel.getPermissionsAlert());
        dialog.show();
        dialog.setDismissListener(() -> onPermissionAlertDismissed());
    }

    /**
     * 显示我的奖品页面
     */
    private void showMyPrizeDialog() {
        PrizeDialog dialog = new PrizeDialog(this, activityModel.getMyPrizeBackground());
        dialog.setReceiveInfo(activityModel.getReceiveAlertBackground(), activityModel.getRewardPage());
        dialog.show();
    }

    /**
     * 显示中奖结果
     */
    private void showLotteryResultDialog() {
        ResultDialog dialog = new ResultDialog(this);
        // Prize data comes from the latest draw, while the receive background and reward page come
        // from the activity configuration.
        dialog.setPrizeInfo(lotteryResult.getPrizeUrl(), lotteryResult.getPrizeType(), lotteryResult.getWinningCode());
        dialog.setContactInfo(activityModel.getReceiveAlertBackground(), activityModel.getRewardPage());
        dialog.show();
        // This dismissal is what unlocks the controls after a completed spin.
        dialog.setDismissListener(() -> onRewardAlertDismissed());
    }

    /**
     * 显示抽奖规则
     */
    private void showRuleDialog() {
        RuleDialog dialog = new RuleDialog(this, activityModel.getRuleAlterBackground());
        dialog.show();
    }


    /**
     * 显示错误提示框
     */
    private void showErrorAlert(int type) {
        TipsDialog tipsDialog = new TipsDialog(this, activityModel.getErrorAlertBackground());
        // The type selects the tip shown: 101 and 102 come from the time checks, 103 from the
        // zero-count check.
        tipsDialog.setTipType(type);
        tipsDialog.show();
    }

    /**
     * 检查活动状态
     */
    private static void checkActivityState(LotteryActivity activity) {
        // These static helpers forward to instance methods and are called from the Glide target
        // and the handler.
        activity.validateActivityTime();
    }

    /**
     * 获取加载提示框
     */
    private static Dialog getLoadingDialog(LotteryActivity activity) {
        return activity.loadingDialog;
    }

    /**
     * 重新获取中奖名单
     */
    private static void refreshWinnerList(LotteryActivity activity) {
        activity.requestWinnerList();
    }

    @Override
    public void onClick(View v) {
        if (v == prizeImage) {
            // Without a user id the login screen opens instead of the prize dialog.
            if (TextUtils.isEmpty(AppConfig.USER_ID)) {
                gotoLogin();
            } else {
                showMyPrizeDialog();
            }
        } else if (v == rulesImage) {
            showRuleDialog();
        } else if (v == pointerImage) {
            // Repeats the load-time window check, because the screen can stay open past the start
            // or end time.
            long currentTime = System.currentTimeMillis();
            if (currentTime < TimeUtils.toMillis(startTime)) {
                showErrorAlert(101);
            } else if (currentTime > TimeUtils.toMillis(endTime)) {
                showErrorAlert(102);
            } else {
                // Zero draws with target type 2 shows tip 103; any other target type shows the
                // permission alert instead.
                if (lotteryCount == 0) {
                    if (activityModel.getTargetType() == 2) {
                        showErrorAlert(103);
                    } else {
                        showPermissionAlert();
                    }
                } else {
                    // The login check comes after the count check, so a user with zero draws sees
                    // the tip or alert before being asked to log in.
                    if (TextUtils.isEmpty(AppConfig.USER_ID)) {
                        gotoLogin();
                    } else {
                        requestLottery();
                        // Controls are locked right after the request is sent, so a second press
                        // cannot send another draw before the result arrives; they unlock when the
                        // result dialog closes, or when the draw fails.
                        setControlsEnabled(true);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy so any winner-list response still in flight is ignored.
        destroyed = true;
        EventBus.getDefault().unregister(this);
        // 停止中奖名单轮询
        handler.removeMessages(100);
    }

    @Subscribe
    public void onEventMainThread(CounterHolder holder) {
        // A null event is ignored.
        if (holder == null)
            return;
        // Either event type triggers the same remaining-count refresh.
        requestResidueCount();
    }

    @Subscribe
    public void onEventMainThread(Token holder) {
        if (holder == null)
            return;
        requestResidueCount();
    }
}
