/*
 * Shows the signed-in user's account page: profile, memberships, points, vouchers, watch history,
 * and entries for settings, activation, binding, agreements and app updates. initViews registers
 * for EventBus events, binds the views and calls refreshUserState. When a user id is present,
 * refreshUserState posts the account and history requests, and their callbacks fill the views.
 * When no user id is present, it resets the page to its logged-out state. Login, binding,
 * activation and logout events from elsewhere arrive through the @Subscribe methods, which run
 * refreshUserState again. The update flow adds an inline progress view, and dispatchKeyEvent
 * watches that view's visibility, so it must stay attached to mainBgLayout.
 */
package net.braletor.ott.sk.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import blur.transform.CropCircleTransformation;

import app.adapter.HistoryAdapter2;
import app.ui.base.BaseActivity;
import app.callback.OnProgressListener;
import app.dialog.DialogFactory;
import app.event.BaseDialog;
import app.event.CounterHolder;
import app.event.Label;
import app.event.Marker;
import app.event.MessageEvent;
import app.event.Tag;
import app.event.Token;
import app.net.PostStringRequest;
import app.util.BitmapProcessor;
import app.util.ChannelChecker;
import app.util.DeviceUtils;
import app.util.DialogUtils;
import app.util.NetSpeedMonitor;
import app.util.QrBitmapUtils;
import app.util.ToastUtils;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.constant.DownloadImageTask;
import net.braletor.ott.sk.constant.UpdateFactory;
import net.braletor.ott.sk.model.HistoryBean;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.model.UserInfo;
import net.braletor.ott.sk.view.ImageTextView;
import net.braletor.ott.sk.view.RadiusProgress;
import net.braletor.ott.sk.view.UserVipTypeView;

/**
 * Acts as the click and focus listener for most cards on the page, and as the progress listener
 * handed to UpdateFactory.
 */
public class UserActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, OnProgressListener {

    /**
     * Last value reported by the NetSpeedMonitor listener; it stays null until the first report.
     * onProgressChanged puts it in front of the percent text.
     */
    public String updateRatePrefix;

    /**
     * Created anew on each showUpdateDialog call; dispatchKeyEvent calls its onCancel when back is
     * pressed over the update view.
     */
    public UpdateFactory updateFactory;
    /**
     * Inflated into mainBgLayout rather than shown in a Dialog, so its visibility is what marks
     * the update as running for onClick and dispatchKeyEvent.
     */
    public View updateDialogView;

    public RadiusProgress updateProgress;

    public TextView updatePercentText;

    /**
     * Started with the update and stopped in onFinish; it only feeds updateRatePrefix.
     */
    public NetSpeedMonitor updateChecker;

    public Dialog bindDialog;

    public ImageView bindCodeImage, noHistoryImage;

    public UserInfo userInfo;

    public HistoryBean historyBean;

    /**
     * Set to the tapped history index; -1 until the first tap.
     */
    public int selectedPosition = -1;
    /**
     * Index of the history item that has focus, or -1 when none does; dispatchKeyEvent compares it
     * with the last index.
     */
    public int focusedPosition = -1;
    /**
     * needFocusHistory is set by a BaseDialog event and cleared once the list takes focus;
     * jumpedToRecord is set when the collect or bought page opens and cleared on a history tap,
     * which blocks that focus request.
     */
    public boolean needFocusHistory, jumpedToRecord;
    public String selectedContentId;

    public HistoryAdapter2 historyAdapter;
    public LinearLayoutManager layoutManager;

    public ScrollView scrollView;

    public RelativeLayout mainBgLayout, myAccountLayout, historyLayout, moreLayout;

    public RecyclerView historyList;

    public LinearLayout collectLayout, buyedLayout, expenseLayout, logoutLayout;

    public ImageView userIcon, vipCrownImage, vipImage;

    public TextView noLoginText, accountText, uidText, bindPhoneText, noVipText, filmTicketNumText, cashNumText;

    public ImageTextView pointView;

    public Button loginCardButton;

    public UserVipTypeView vipTypeView;

    public Dialog loadingDialog, payActiveDialog, activeSuccessDialog;

    /**
     * Filled from the activation-address response; onActiveClick needs it non-empty before it
     * sends an activation request.
     */
    public String activeUrl;

    @Override
    public void initViews(Bundle savedInstanceState) {
        /**
         *事件订阅
         */
        EventBus.getDefault().register(this);
        // Must exist before refreshUserState runs below, because both the request path and the
        // logged-out path call show or dismiss on it.
        loadingDialog = DialogUtils.createLoadingDialog(this);
        mainBgLayout = (RelativeLayout) findViewById(R.id.main_bg_view);
        /**
         * 如果主界面的背景为空，加载默认背景
         */
        if (TextUtils.isEmpty(AppConfig.MAIN_BG_URL)) {
            mainBgLayout.setBackgroundResource(R.drawable.app_back);
        } else {
            new DownloadImageTask(mainBgLayout).execute(AppConfig.MAIN_BG_URL);
        }
        // bindViews must run before refreshUserState, which sets visibility on the fields it
        // assigns.
        bindViews();
        refreshUserState();
    }


    /**
     * Hides the dialog's own buttons, adds the inflated view to the page, starts the speed
     * monitor, then starts UpdateFactory with this activity as its progress listener. Progress
     * then arrives in onProgressChanged and completion in onFinish.
     */
    public final void showUpdateDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        updateDialogView = inflater.inflate(R.layout.dialog_update, null);
        Button bt_ok = updateDialogView.findViewById(R.id.update_dialog_ok);
        Button bt_reject = updateDialogView.findViewById(R.id.update_dialog_cancel);
        bt_ok.setVisibility(View.GONE);
        bt_reject.setVisibility(View.GONE);
        /**
         * init progress
         */
        updateProgress = updateDialogView.findViewById(R.id.progress);
        /**
         * init text
         */
        TextView infoString = updateDialogView.findViewById(R.id.update_dialog_title);
        updatePercentText = updateDialogView.findViewById(R.id.rate);

        TextView descString = updateDialogView.findViewById(R.id.update_dialog_msg);

        // Added to the page layout instead of a window, so back-key handling in dispatchKeyEvent
        // is what dismisses it.
        mainBgLayout.addView(updateDialogView);

        infoString.setText(getString(R.string.new_version_found) + " V" + AppConfig.SK_UPDATE_VERSION);
        updatePercentText.setText(getResources().getString(R.string.update_prefix));
        descString.setText(AppConfig.SK_UPDATE_DESC);
        updateChecker = new NetSpeedMonitor(getApplicationContext());
        updateChecker.start();
        // Each report only stores the rate string; the next progress callback shows it.
        updateChecker.setListener(this::onUpdateStatusChange);

        updateFactory = new UpdateFactory(activity, AppConfig.AppName, AppConfig.SK_UPDATE_URL);
        updateProgress.setVisibility(View.VISIBLE);
        updatePercentText.setVisibility(View.VISIBLE);

        // The listener is registered before startUpdate, so progress reported from the first step
        // onward reaches this activity.
        updateFactory.setOnProgressChange(this);
        updateFactory.startUpdate();
    }

    /**
     * Builds the label from an optional rate prefix, the update prefix string and the percent. For
     * example, progress 42 with prefix "1.2MB/s" gives "1.2MB/s" + prefix + "42%".
     */
    @Override
    public void onProgressChanged(int progress) {
        updateProgress.setProgress(progress);
        String str;

        // On device models whose name contains the checked literal, the rate prefix is left out
        // even when one is set.
        if (Build.MODEL.contains("konka")) {
            str = getString(R.string.update_prefix) + progress + "%";
        } else {
            if (updateRatePrefix != null) {
                str = updateRatePrefix + getString(R.string.update_prefix) + progress + "%";
            } else {
                str = getString(R.string.update_prefix) + progress + "%";
            }
        }
        updatePercentText.setText(str);

    }

    /**
     * Stops the speed monitor and hides the progress views, then closes this activity.
     */
    @Override
    public void onFinish() {
        updateChecker.stop();
        updatePercentText.setVisibility(View.INVISIBLE);
        updateProgress.setVisibility(View.INVISIBLE);
        finish();
    }

    /**
     * Runs as the NetSpeedMonitor listener; it only records the latest rate string.
     */
    private void onUpdateStatusChange(String rate) {
        updateRatePrefix = rate;
    }

    /**
     * Finds every view on the page and registers this activity as click listener on the cards and
     * as focus listener on the top row. It also sets the update badge and hides the coupon card on
     * non-standard channels.
     */
    public final void bindViews() {
        scrollView =  findViewById(R.id.user_sv);
        myAccountLayout = (RelativeLayout) findViewById(R.id.rl_myaccount);
        userIcon = (ImageView) findViewById(R.id.user_iv_icon);
        noLoginText = (TextView) findViewById(R.id.user_tv_nologin);
        accountText = (TextView) findViewById(R.id.user_tv_account);
        vipCrownImage = (ImageView) findViewById(R.id.user_iv_vip_crown);
        uidText = (TextView) findViewById(R.id.user_tv_uid);
        bindPhoneText = (TextView) findViewById(R.id.user_tv_bindphone);
        loginCardButton = (Button) findViewById(R.id.user_bt_login_card);

        noVipText = (TextView) findViewById(R.id.user_tv_no_vip);

        RelativeLayout vipTypeLayout = (RelativeLayout) findViewById(R.id.user_rl_vip);
        historyLayout = (RelativeLayout) findViewById(R.id.user_rl_history);
        historyList = (RecyclerView) findViewById(R.id.user_rv_histroy);
        moreLayout = (RelativeLayout) findViewById(R.id.user_rl_more);
        collectLayout = (LinearLayout) findViewById(R.id.user_ll_more_collect);
        buyedLayout = (LinearLayout) findViewById(R.id.user_ll_more_buyed);

        noHistoryImage = (ImageView) findViewById(R.id.user_iv_histroy_no_record);

        expenseLayout = (LinearLayout) findViewById(R.id.user_ll_common_expense);
        logoutLayout = (LinearLayout) findViewById(R.id.user_ll_common_logout);

        vipTypeView = (UserVipTypeView) findViewById(R.id.user_vip_type);
        pointView = (ImageTextView) findViewById(R.id.user_point);
        vipImage = (ImageView) findViewById(R.id.user_img_vip);

        /**
         * 兑换VIP
         */
        RelativeLayout exchangeVipLayout = (RelativeLayout) findViewById(R.id.user_rl_exchange_vip);

        /**
         * 优惠券
         */
        LinearLayout couponLayout = (LinearLayout) findViewById(R.id.user_ll_coupon);
        cashNumText = (TextView) findViewById(R.id.user_tv_cash_num);

        /**
         * 影票
         */
        LinearLayout filmTicketLayout = (LinearLayout) findViewById(R.id.user_ll_film_ticket);
        filmTicketNumText = (TextView) findViewById(R.id.user_tv_film_num);

        // The focus request is posted with a 100 ms delay rather than made at once; the logged-out
        // and unbound paths also rely on this button taking focus.
        new Handler().postDelayed(this::requestLoginCardFocus, 100);
        /**
         * 4K检测
         */
        LinearLayout checkLayout = (LinearLayout) findViewById(R.id.user_ll_4k_check);
        /**
         * 播放配置
         */
        LinearLayout playConfigLayout = (LinearLayout) findViewById(R.id.user_ll_player_config);
        /**
         * 版本更新
         */
        RelativeLayout versionUpdateLayout = (RelativeLayout) findViewById(R.id.user_ll_version_update);

        /**
         * 常见问题
         */
        LinearLayout questionLayout = (LinearLayout) findViewById(R.id.user_ll_question);

        /**
         * 服务协议
         */
        LinearLayout serviceAgreementLayout = (LinearLayout) findViewById(R.id.user_ll_service_agreement);

        /**
         * 隐私政策
         */
        LinearLayout privacyAgreementLayout = (LinearLayout) findViewById(R.id.user_ll_privacy_agreement);

        /**
         * 是否有新版升级
         */
        ImageView updateTip = (ImageView) findViewById(R.id.iv_update_tip);
        /**
         * set listener
         */
        checkLayout.setOnClickListener(this);
        playConfigLayout.setOnClickListener(this);
        versionUpdateLayout.setOnClickListener(this);
        questionLayout.setOnClickListener(this);
        serviceAgreementLayout.setOnClickListener(this);
        privacyAgreementLayout.setOnClickListener(this);

        // The badge shows for update types 1 and 2; onClick treats type 0 as no update available.
        if (AppConfig.SK_UPDATE_TYPE == 1 || AppConfig.SK_UPDATE_TYPE == 2) {
            updateTip.setVisibility(View.VISIBLE);
        } else {
            updateTip.setVisibility(View.INVISIBLE);
        }

        //部分渠道隐藏我的优惠券
        if (!ChannelChecker.isStandardChannel()) {
            couponLayout.setVisibility(View.GONE);
        }



        exchangeVipLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        filmTicketLayout.setOnClickListener(this);
        vipTypeLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        buyedLayout.setOnClickListener(this);
        expenseLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        // The top-row cards report focus so that onFocusChange can scroll the page back to the
        // top.
        loginCardButton.setOnFocusChangeListener(this);
        pointView.setOnFocusChangeListener(this);

        vipTypeLayout.setOnFocusChangeListener(this);
        exchangeVipLayout.setOnFocusChangeListener(this);
        couponLayout.setOnFocusChangeListener(this);
        filmTicketLayout.setOnFocusChangeListener(this);

        loginCardButton.setOnClickListener(this);
        pointView.setOnClickListener(this);
    }

    private void requestLoginCardFocus() {
        loginCardButton.requestFocus();
    }

    /**
     * Asks for the first page of five history rows for the current user and device;
     * handleHistoryResponse takes the reply.
     */
    public final void requestHistory() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", AppConfig.USER_ID);
        params.put("guid", AppConfig.GUID);
        params.put("pageNumber", "1");
        params.put("pageSize", "5");
        PostStringRequest postRequest = new PostStringRequest("https://serv.tvservice.example/cms/v35/user/collect/historyList", params,
                this::handleHistoryResponse);
        App.VRequestQueue.add(postRequest);
    }

    /**
     * Parses the reply with ResultModel; code 0 means success, and any other code shows the server
     * message.
     */
    private void handleHistoryResponse(String response) {
        Log.i("getHistoryData", response + " history");
        ResultModel result = new ResultModel(response);

        if (result.getCode() == 0) {
            historyBean = JSON.parseObject(result.getData(), HistoryBean.class);
            // A data field that parses to null leaves the earlier history views unchanged.
            if (historyBean != null) {
                showHistory(historyBean);
            }

            // Dismissed here only on success; an error code only shows a toast.
            if ((loadingDialog != null) && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } else {
            ToastUtils.showMessage(result.getMsg());
        }

    }

    /**
     * Filters and shows the history rows. A null bean or null row list changes nothing; an empty
     * list, or one emptied by the filter, shows the no-record image.
     */
    public final void showHistory(HistoryBean historyBean) {
        if ((historyBean != null) && (historyBean.getRows() != null)) {
            List<HistoryBean.RowsBean> dataList = historyBean.getRows();
            if ((dataList == null) || dataList.isEmpty()) {
                historyList.setVisibility(View.GONE);
                noHistoryImage.setVisibility(View.VISIBLE);
                return;
            }

            // Removal goes through the iterator so the list can be changed during the loop; rows
            // whose program type equals the fixed literal are dropped.
            Iterator<HistoryBean.RowsBean> it = dataList.iterator();

            while (it.hasNext()) {
                HistoryBean.RowsBean bean = it.next();
                if (bean.getProgramType().equals("直播")) {
                    it.remove();
                }
            }

            if (dataList.isEmpty()) {
                historyList.setVisibility(View.GONE);
                noHistoryImage.setVisibility(View.VISIBLE);
                return;
            }
            // Adds one empty row at the end as the slot that opens the full record page. With
            // three rows left after filtering, the list has four, and onHistoryItemClick treats
            // index 3 as that slot.
            dataList.add(new HistoryBean.RowsBean());
            noHistoryImage.setVisibility(View.GONE);
            historyList.setVisibility(View.VISIBLE);
            showHistoryList(dataList);
        }
    }

    /**
     * Reuses the adapter when one exists, but sets a new horizontal layout manager on every call;
     * dispatchKeyEvent reads its item count.
     */
    public final void showHistoryList(List<HistoryBean.RowsBean> dataList) {
        if (historyAdapter == null) {
            historyAdapter = new HistoryAdapter2(UserActivity.this, dataList);
        } else {
            historyAdapter.setItems(dataList);
        }

        layoutManager = new LinearLayoutManager(UserActivity.this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        historyList.setLayoutManager(layoutManager);
        historyList.setAdapter(historyAdapter);

        // The lambda captures this call's list, so the click handler measures the list that was
        // shown, including the trailing slot.
        historyAdapter.setClickListener((view, position) -> onHistoryItemClick(dataList, view, position));
        historyAdapter.setFocusListener(this::onHistoryFocusChange);

        // Focus moves to the list only when a BaseDialog event asked for it and the user did not
        // come back from the collect or bought page.
        if (needFocusHistory && !jumpedToRecord) {
            historyList.requestFocus();
            needFocusHistory = false;
        }
    }

    /**
     * Tracks which history item holds focus; when focus leaves, the value goes back to -1 so the
     * right-key check cannot match.
     */
    private void onHistoryFocusChange(View view, boolean hasFocus, int pos) {
        if (hasFocus) {
            focusedPosition = pos;
        } else {
            focusedPosition = -1;
        }
    }

    /**
     * Any index below size minus one opens that row's details by content id; the last index is the
     * trailing slot and opens the record page. With a list of four, index 2 opens details and
     * index 3 opens records.
     */
    private void onHistoryItemClick(List<HistoryBean.RowsBean> dataList, View view, int pos) {
        selectedPosition = pos;
        jumpedToRecord = false;

        Intent intent;
        if (selectedPosition < dataList.size() - 1) {
            selectedContentId = historyBean.getRows().get(selectedPosition).getContentId();
            intent = new Intent(activity, MovieDetailsActivity.class).putExtra("contentId", selectedContentId);
        } else {
            intent = new Intent(activity, RecordActivity.class).putExtra("from", "history");
        }

        startActivity(intent);
    }


    /**
     * A non-empty user id sends the account and history requests and shows the logged-in sections.
     * Otherwise the page resets to logged-out defaults at once, with no request.
     */
    public final void refreshUserState() {
        if (!TextUtils.isEmpty(AppConfig.USER_ID)) {
            requestUserInfo();
            requestHistory();

            historyLayout.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.VISIBLE);
            logoutLayout.setVisibility(View.VISIBLE);
            expenseLayout.setVisibility(View.VISIBLE);


        } else {
            vipCrownImage.setVisibility(View.GONE);
            myAccountLayout.setVisibility(View.GONE);
            noLoginText.setVisibility(View.VISIBLE);
            loginCardButton.setText(R.string.login_now);
            loginCardButton.setVisibility(View.VISIBLE);
            pointView.setVisibility(View.VISIBLE);
            noVipText.setVisibility(View.VISIBLE);
            vipTypeView.setVisibility(View.GONE);
            vipImage.setImageResource(R.drawable.user_vip_kaitong);

            historyLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.GONE);
            expenseLayout.setVisibility(View.GONE);

            // When logged out, moving left from the points card goes to the login button.
            pointView.setNextFocusLeftId(R.id.user_bt_login_card);
            pointView.setText(R.string.integral_0);

            cashNumText.setText("0");
            filmTicketNumText.setText("0");

            userIcon.setImageResource(R.drawable.user_normal_icon);
            // Logged out no request answers, so nothing else would close a shown loading dialog.
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows the loading dialog, then posts the user id, ticket and device id;
     * handleUserInfoResponse dismisses the dialog.
     */
    public final void requestUserInfo() {
        // Shown here and dismissed when the response arrives. An error response also shows a
        // toast.
        loadingDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", AppConfig.USER_ID);
        params.put("ticket", AppConfig.TICKET);
        params.put("guid", AppConfig.GUID);

        PostStringRequest postRequest = new PostStringRequest("https://integral.tvservice.example/integral-system/user/myAccount", params,
                this::handleUserInfoResponse);
        App.VRequestQueue.add(postRequest);
    }

    /**
     * Both branches dismiss the loading dialog if it is showing; only code 0 parses the user data.
     */
    private void handleUserInfoResponse(String response) {
        ResultModel result = new ResultModel(response);

        if (result.getCode() == 0) {
            userInfo = JSON.parseObject(result.getData(), UserInfo.class);
            if (userInfo != null) {
                // The parsed info is also kept in AppConfig for other screens;
                // handleLogoutResponse clears it.
                AppConfig.userInfo = userInfo;
                showUserInfo(userInfo);
            }

            if ((loadingDialog != null) && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } else {
            ToastUtils.showMessage(result.getMsg());
            if ((loadingDialog != null) && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Fills the account area from the parsed info. The icon load is skipped while the activity is
     * finishing; the rest of the view updates always run.
     */
    public final void showUserInfo(UserInfo userInfo) {
        // Glide is only asked to load while the activity is not finishing; on error the default
        // icon is shown.
        if (!isFinishing()) {
            DrawableRequestBuilder<String> builder = Glide.with(UserActivity.this).load(userInfo.getIconUrl());
            builder.bitmapTransform(new CropCircleTransformation(activity));
            builder.error(R.drawable.user_normal_icon);
            builder.into(userIcon);
        }

        // A bound account sends focus to the points card and makes its left neighbor itself, since
        // the bind button is hidden below.
        if (userInfo.isbind()) {
            pointView.requestFocus();
            pointView.setNextFocusLeftId(R.id.user_point);
        } else {
            pointView.setNextFocusLeftId(R.id.user_bt_login_card);
        }

        noLoginText.setVisibility(View.GONE);
        myAccountLayout.setVisibility(View.VISIBLE);
        pointView.setVisibility(View.VISIBLE);
        pointView.setText(getResources().getString(R.string.integral_) + userInfo.getPoint());
        accountText.setText(userInfo.getAccount());
        uidText.setText("UID:" + AppConfig.USER_ID);

        if (!TextUtils.isEmpty(userInfo.getPhone())) {
            bindPhoneText.setVisibility(View.VISIBLE);
            bindPhoneText.setText(getResources().getString(R.string.cell_phone_number) + userInfo.getPhone());
        } else {
            bindPhoneText.setVisibility(View.GONE);
        }

        if (userInfo.isbind()) {
            loginCardButton.setVisibility(View.GONE);
        } else {
            loginCardButton.setVisibility(View.VISIBLE);
            loginCardButton.requestFocus();

            // When both of these values match the checked numbers, the button shows the alternate
            // label; otherwise it shows the bind-phone text.
            if ((this.userInfo.getBundPhoneTask() == 45) && (this.userInfo.getOperation() == 1)) {
                loginCardButton.setText(R.string.delete_cache_give);
            } else {
                loginCardButton.setText(R.string.bind_phone);
            }
        }

        // Non-VIP users always have the membership tabs hidden here; the member list check below
        // can show them again.
        if (userInfo.isVip()) {
            vipCrownImage.setVisibility(View.VISIBLE);
            vipImage.setImageResource(R.drawable.user_vip_xufei);
            noVipText.setVisibility(View.GONE);
        } else {
            vipCrownImage.setVisibility(View.GONE);
            vipTypeView.setVisibility(View.GONE);
            vipImage.setImageResource(R.drawable.user_vip_kaitong);
        }

        if ((userInfo.getMember() == null) || userInfo.getMember().isEmpty()) {
            vipTypeView.setVisibility(View.GONE);
            noVipText.setVisibility(View.VISIBLE);
        } else {
            noVipText.setVisibility(View.GONE);
            vipTypeView.setVisibility(View.VISIBLE);
            // The tabs of an earlier refresh go first, so each membership shows once.
            vipTypeView.removeAllViews();

            for (UserInfo.MembersBean bean : userInfo.getMember()) {
                vipTypeView.addVipTab();
                vipTypeView.setUserVipTabType(bean.getLevelname());

                // State 1 shows the end time and state 2 shows the fixed expired text; any other
                // state adds a tab with no end time set.
                if (bean.getState() == 1) {
                    vipTypeView.setUserVipTabEndTime(bean.getEndTimes());
                } else if (bean.getState() == 2) {
                    vipTypeView.setUserVipTabEndTime("已过期");
                }
            }
        }

        // Voucher and ticket counts are shown as plain numbers, replacing the zeros set on logout.
        cashNumText.setText(String.valueOf(userInfo.getVoucher()));
        filmTicketNumText.setText(String.valueOf(userInfo.getMovieTicket()));
    }

    /**
     * Routes card clicks by view id. The activation, coupon, ticket and bind entries open
     * LoginActivity when the user id is empty. Each break and each return ends the method, since
     * no code follows the switch.
     */
    @Override
    public void onClick(View view) {
        Intent intent;

        switch (view.getId()) {
            case R.id.user_ll_common_logout:
                showLogoutDialog();
                return;
            case R.id.user_rl_vip:
                intent = new Intent(activity, CommonVipActivity.class).putExtra("jump", "VIP");
                startActivity(intent);
                break;

            case R.id.user_rl_exchange_vip:
                // isEmpty is called directly, so AppConfig.USER_ID must be non-null here;
                // clearLoginData sets it to an empty string on logout.
                if (!AppConfig.USER_ID.isEmpty()) {
                    showPayActiveDialog();
                    break;
                } else {
                    gotoLogin();
                    return;
                }

            case R.id.user_ll_more_collect:
                jumpedToRecord = true;
                startActivity(new Intent(activity, RecordActivity.class).putExtra("from", "collect"));
                break;
            case R.id.user_ll_more_buyed:
                jumpedToRecord = true;
                startActivity(new Intent(activity, RecordActivity.class).putExtra("from", "buyed"));
                break;

            case R.id.user_ll_4k_check:
                intent = new Intent(this, CheckPlayerActivity.class).putExtra("fromMain", false);
                startActivity(intent);
                break;
            case R.id.user_ll_player_config:
                intent = new Intent(this, PlayConfigActivity.class);
                startActivity(intent);
                break;

            case R.id.user_ll_question:
                intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.user_ll_version_update:
                // Type 0 only shows a toast. A visible update view ignores the click. From API 26,
                // the install permission is checked first, and the update then starts from
                // onActivityResult.
                if (AppConfig.SK_UPDATE_TYPE == 0) {
                    ToastUtils.showToast(R.string.before_latest);
                } else {
                    if ((updateDialogView != null) && (updateDialogView.getVisibility() == View.VISIBLE)) {
                        break;
                    }
                    if (Build.VERSION.SDK_INT >= 26) {
                        boolean b = getPackageManager().canRequestPackageInstalls();
                        if (!b) {
                            openUnknownSourceSettings();
                            break;
                        }
                    }
                    showUpdateDialog();
                }
                break;
            case R.id.user_ll_service_agreement:
                showAgreementPopup(true);
                break;
            case R.id.user_ll_privacy_agreement:
                showAgreementPopup(false);
                break;
            case R.id.user_ll_coupon:
                if (AppConfig.USER_ID.isEmpty()) {
                    gotoLogin();
                    return;
                } else {
                    startActivity(new Intent(this, CouponActivity.class));
                }
                break;
            case R.id.user_ll_film_ticket:
                if (AppConfig.USER_ID.isEmpty()) {
                    gotoLogin();
                    return;
                } else {
                    startActivity(new Intent(this, FilmTicketActivity.class));
                }
                break;

            case R.id.user_ll_common_expense:
                startActivity(new Intent(this, ExpenseActivity.class));
                break;
            case R.id.user_point:
                startActivity(new Intent(this, PointActivity.class));
                break;
            case R.id.user_bt_login_card:
                if (!AppConfig.USER_ID.isEmpty()) {
                    showBindDialog();
                    break;
                } else {
                    gotoLogin();
                    return;
                }

            default:
                return;
        }
    }

    /**
     * Creates a new bind dialog on each call. The QR code is only made when user info has loaded;
     * without it, the dialog shows with no image.
     */
    public final void showBindDialog() {
        bindDialog = DialogFactory.create(UserActivity.this, R.layout.bind_dlg);
        bindCodeImage = (ImageView) bindDialog.findViewById(R.id.img_code_bind);

        if (userInfo != null) {
            // The QR bitmap is built on a new thread; loadBindCode sends the result back to the UI
            // thread.
            new Thread(this::loadBindCode).start();
        }

        bindDialog.show();
    }

    /**
     * Sizes the QR code to the image view's layout width and height, so those must be real pixel
     * sizes rather than match or wrap values.
     */
    private void loadBindCode() {
        Bitmap bitmap = QrBitmapUtils.createQrCode(userInfo.getBindUrl(), bindCodeImage.getLayoutParams().width, bindCodeImage
                .getLayoutParams().height, null);
        runOnUiThread(() -> showRoundedBitmap(bitmap));
    }

    private void showRoundedBitmap(Bitmap bitmap) {
        RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        // The corner radius is 20 pixels on the bitmap drawable.
        roundDrawable.setCornerRadius(20);
        bindCodeImage.setImageDrawable(roundDrawable);
    }

    /**
     * Shows the activation dialog, then asks the server for the activation address. The response
     * draws a QR code into the dialog and sets activeUrl, which onActiveClick needs.
     */
    public final void showPayActiveDialog() {
        payActiveDialog = DialogFactory.create(this, R.layout.pay_active);
        payActiveDialog.show();
        Button button = (Button) payActiveDialog.findViewById(R.id.bt_active);
        /**
         * 支付激活码
         */
        LinearLayout pay_active = payActiveDialog.findViewById(R.id.ll_pay_active);
        /**
         * 激活二维码
         */
        ImageView iv_code = payActiveDialog.findViewById(R.id.iv_code);

        EditText activeCode = payActiveDialog.findViewById(R.id.active_code);

        requestActiveAddress(iv_code);
        // The frame around the code field switches background with the field's focus.
        activeCode.setOnFocusChangeListener((view, hasFoucs) ->
                pay_active.setBackgroundResource(hasFoucs ? R.drawable.bt_bg_focus_shape : R.drawable.bt_bg_unfocus_shape)
        );

        activeCode.requestFocus();

        // The IME next action moves focus to the activate button and hides the keyboard; it
        // returns true only for that action, so other actions keep their default handling.
        activeCode.setOnEditorActionListener((v, actionId, event) -> {
            boolean handle = false;
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                button.requestFocus();
                InputMethodManager im = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                handle = true;
            }

            return handle;
        });

        button.setOnClickListener(view -> onActiveClick(activeCode, view));
    }

    /**
     * Rejects an empty code, then a code shorter than 10 characters. A valid code is sent only
     * when activeUrl is set; otherwise the click does nothing.
     */
    private void onActiveClick(EditText pwd, View view) {
        String str = pwd.getText().toString().trim();

        if (TextUtils.isEmpty(str)) {
            ToastUtils.showToast(R.string.code_cannot_empty);
        } else if (str.length() < 10) {
            ToastUtils.showToast(R.string.import_significan);
        } else {
            if (activeUrl != null && !activeUrl.isEmpty()) {
                String order;
                // The order is the text after the first '='. For "…?order=abc" it is "abc"; with
                // no '=', indexOf gives -1, plus 1 gives 0, so the whole URL is used.
                order = activeUrl.substring(activeUrl.indexOf("=") + 1);
                requestActive(pwd, order, str);
            }
        }
    }

    /**
     * The reply's activeUrl is stored in this activity and drawn into the given image view.
     */
    public final void requestActiveAddress(ImageView targetView) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", AppConfig.USER_ID);

        PostStringRequest postRequest = new PostStringRequest("https://serv.tvservice.example/cms/v35/user/activeAddress", params,
                response -> handleActiveAddressResponse(targetView, response));
        App.VRequestQueue.add(postRequest);
    }

    private void handleActiveAddressResponse(ImageView targetImage, String response) {
        ResultModel result = new ResultModel(response);

        // A non-zero code is ignored without a message, so activeUrl keeps its earlier value.
        if (result.getCode() == 0) {
            JSONObject jo = JSON.parseObject(result.getData());
            activeUrl = jo.getString("activeUrl");

            if (!activeUrl.isEmpty()) {
                loadImageFromUrl(targetImage, activeUrl);
            }
        }
    }

    /**
     * Builds the bitmap on a new thread; loadBitmapInto posts it back to the UI thread.
     */
    public final void loadImageFromUrl(ImageView targetImage, String activeUrl) {
        new Thread(() -> loadBitmapInto(activeUrl, targetImage)).start();
    }

    private void loadBitmapInto(String url, ImageView imageView) {
        // A fixed 400 by 400 QR code, passed through BitmapProcessor before display.
        Bitmap bitmap = QrBitmapUtils.createQrCode(url, 400, 400, null);
        runOnUiThread(() -> imageView.setImageBitmap(BitmapProcessor.process(bitmap)));
    }

    /**
     * Sends the logout request and closes the confirm dialog without waiting for the reply.
     */
    private void onLogoutConfirm(Dialog dialog, View button) {
        requestLogout();
        dialog.dismiss();
    }

    public final void requestLogout() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", AppConfig.USER_ID);
        params.put("guid", AppConfig.GUID);

        PostStringRequest postRequest = new PostStringRequest("https://pay.tvservice.example/uap/user/logout", params,
                this::handleLogoutResponse);
        App.VRequestQueue.add(postRequest);
    }

    /**
     * An empty reply or a non-zero code leaves the login state unchanged. On success, local login
     * data is cleared and a CounterHolder event is posted, which this activity also receives to
     * redraw itself as logged out.
     */
    private void handleLogoutResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            ResultModel result = new ResultModel(response);
            if (result.getCode() == 0) {
                clearLoginData();
                AppConfig.userInfo = null;
                EventBus.getDefault().post(new CounterHolder(2));
            }
        }
    }

    /**
     * Blanks the user id and ticket in memory, then writes those values through DeviceUtils under
     * the "GUID" and "TICKET" names.
     */
    public final void clearLoginData() {
        AppConfig.USER_ID = "";
        AppConfig.TICKET = "";
        DeviceUtils.writeFile(this, "GUID", AppConfig.USER_ID);
        DeviceUtils.writeFile(this, "TICKET", AppConfig.TICKET);
    }

    private void onActiveSuccessConfirm(View button) {
        activeSuccessDialog.dismiss();
    }

    /**
     * The success dialog cannot be cancelled, so only its confirm button closes it.
     */
    public final void showActiveSuccessDialog() {
        activeSuccessDialog = DialogFactory.create(this, R.layout.active_sucess);
        activeSuccessDialog.show();
        activeSuccessDialog.setCancelable(false);

        activeSuccessDialog.findViewById(R.id.bt_pay_confirm).setOnClickListener(this::onActiveSuccessConfirm);
    }

    /**
     * A new dialog per call; confirm logs out and refuse only dismisses.
     */
    public final void showLogoutDialog() {
        Dialog dialog = DialogFactory.create(this, R.layout.logout_layout);
        dialog.show();
        dialog.findViewById(R.id.bt_out_confirm).setOnClickListener(v -> onLogoutConfirm(dialog, v));
        dialog.findViewById(R.id.bt_out_refuse).setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Shows the service or privacy agreement page full screen; true picks the service agreement.
     * The -1 sizes are MATCH_PARENT, and the focusable popup takes key input while it is open.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void showAgreementPopup(boolean cibnAgree) {
        final View pop_item = LayoutInflater.from(this).inflate(R.layout.pop_agreement, null);
        PopupWindow popWindow = new PopupWindow(pop_item, -1, -1);
        popWindow.setFocusable(true);
        popWindow.setClippingEnabled(false);

        WebView webView = (WebView) pop_item.findViewById(R.id.pop_agree);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.loadUrl(cibnAgree ? "https://img.tvservice.example/static/h5/agreement.html"
                : "https://img.tvservice.example/static/h5/privacy.html");

        popWindow.setTouchInterceptor(this::onAgreementPopTouch);
        // Setting a background drawable on the popup lets it close on back or on a touch outside.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.showAtLocation(mainBgLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Returns false, so touches pass through to the popup's normal handling.
     */
    private boolean onAgreementPopTouch(View view, MotionEvent event) {
        return false;
    }

    /**
     * While the update view is visible, every key is consumed; back also hides the view and
     * cancels the update. Otherwise, right and up get special handling before the default
     * dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        /**
         * 判断升级对话框是否展示
         */
        if (updateDialogView != null && updateDialogView.getVisibility() == View.VISIBLE) {
            //判断点击的按键为返回键
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                updateDialogView.setVisibility(View.INVISIBLE);
                updateFactory.onCancel();
            }
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Consumes the right key when the history strip has focus and the focused
                    // position equals the item count minus one, so focus does not move on from
                    // that item. focusedPosition is -1 whenever no history item holds focus.
                    if (historyList.hasFocus() && (focusedPosition == (layoutManager.getItemCount() - 1))) {
                        return true;
                    }
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                // Up is handled on key release: when the collect or bought card has focus, the
                // page scrolls up 400 pixels.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (buyedLayout.hasFocus() || collectLayout.hasFocus()) {
                        scrollView.smoothScrollBy(0, -400);
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Sends the trimmed code, the order parsed from activeUrl and a fixed source value.
     */
    public void requestActive(EditText pwd, String order, String str) {
        Map<String, String> params = new HashMap<>();
        params.put("pwd", str);
        params.put("order", order);
        params.put("from", "app");
        PostStringRequest postRequest = new PostStringRequest("https://pay.tvservice.example/cms/pay/active", params,
                response -> handleActiveResponse(pwd, response));
        App.VRequestQueue.add(postRequest);
    }

    /**
     * On success, the activation dialog closes, the success dialog opens and the page reloads. On
     * failure, the server message shows and focus returns to the code field.
     */
    private void handleActiveResponse(EditText pwd, String response) {
        ResultModel result = new ResultModel(response);

        if (result.getCode() == 0) {
            payActiveDialog.dismiss();
            showActiveSuccessDialog();
            refreshUserState();
        } else {

            ToastUtils.showMessage(result.getMsg());
            pwd.requestFocus();
        }
    }

    /**
     * Opens the system screen for this app's unknown-source install permission with request code
     * 100. If it cannot be opened, the update starts anyway.
     */
    public final void openUnknownSourceSettings() {
        try {
            Uri packageUri = Uri.parse("package:" + getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);

            startActivityForResult(intent, 100);
        } catch (Exception e) {
            Log.e(logTag, "Exception: " + e);
            showUpdateDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request code 100 starts the update; a cancelled settings screen does
        // nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    showUpdateDialog();
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user;
    }

    /**
     * Dismisses any dialogs still open and unregisters from EventBus, matching the register call
     * in initViews.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (bindDialog != null) {
            bindDialog.dismiss();
        }
        if (payActiveDialog != null) {
            payActiveDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this page as the current one; the MessageEvent handler shows its dialog only while
        // the flag holds this value.
        AppConfig.LOGIN_FLAG = "USER";
    }

    /**
     * The annotation sets no thread mode, so with EventBus 3 each handler here runs on the thread
     * that posted the event.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent messageEvent) {
        if (messageEvent == null) {
            return;
        }
        final int LEVEL_TIP = 1;
        final String USER_FLAG = "USER";
        // Only code 1 events show a dialog, and only while this page set the login flag.
        if (messageEvent.getCode() == LEVEL_TIP && USER_FLAG.equals(AppConfig.LOGIN_FLAG)) {
            ToastUtils.showDialog(UserActivity.this, messageEvent.getTitle(), messageEvent.getMessage());
        }
    }

    /**
     * Posted on logout by handleLogoutResponse; the page redraws and focus goes to the login
     * button.
     */
    @Subscribe
    public void onEventMainThread(CounterHolder holder) {
        if (holder == null) {
            return;
        }

        refreshUserState();
        loginCardButton.requestFocus();
    }

    @Subscribe
    public void onEventMainThread(Label label) {
        if (label == null) {
            return;
        }
        refreshUserState();
    }

    @Subscribe
    public void onEventMainThread(BaseDialog dialog) {
        // The loading dialog is shown before the null check, so it appears even for a null event.
        // It is dismissed by a successful user-info or history response, or logged out at once.
        loadingDialog.show();
        if (dialog == null) {
            return;
        }
        needFocusHistory = true;
        refreshUserState();
    }

    /**
     * Shows the loading dialog and reloads like the BaseDialog handler, but does not ask for
     * history focus.
     */
    @Subscribe
    public void onEventMainThread(Tag tag) {
        loadingDialog.show();
        if (tag == null) {
            return;
        }
        refreshUserState();
    }

    /**
     * Closes the activation dialog and shows the success dialog only when activation was open; the
     * page reloads either way.
     */
    @Subscribe
    public void onEventMainThread(Token order) {
        if (order == null) {
            return;
        }
        if ((payActiveDialog != null) && payActiveDialog.isShowing()) {
            payActiveDialog.dismiss();
            showActiveSuccessDialog();
        }
        refreshUserState();
    }

    /**
     * Closes the bind dialog if it is showing, then reloads the page and focuses the login button.
     */
    @Subscribe
    public void onEventMainThread(Marker marker) {
        if (marker == null) {
            return;
        }
        if ((bindDialog != null) && bindDialog.isShowing()) {
            bindDialog.dismiss();
        }

        refreshUserState();
        loginCardButton.requestFocus();
    }

    /**
     * When any top-row card gains focus, the page scrolls back to the top so the row stays in
     * view.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            switch (view.getId()) {
                case R.id.user_ll_coupon:
                case R.id.user_ll_film_ticket:
                case R.id.user_point:
                case R.id.user_rl_exchange_vip:
                case R.id.user_bt_login_card:
                case R.id.user_rl_vip:
                    scrollView.smoothScrollTo(0, 0);
                    break;
            }
        }
    }

    /**
     * Opens the login screen; the page reloads when one of the events above arrives.
     */
    public final void gotoLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }
}
