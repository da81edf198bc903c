/*
 * Shows a live event's detail screen: it loads the event from the server, then sets the buttons,
 * price row and countdown from the event's authorization, buyability, price type and state.
 * onResume calls requestLiveDetail. Its response fills the shared fields (liveDetail, state,
 * isAuth, the URL lists, reductionTime) that bindLiveDetail, the click handlers and the play
 * methods read afterwards. Unauthorized users go through LoadQRURL to a purchase dialog that
 * offers single payment or an activation code, and vouchers go through requestUseTicket. A Handler
 * ticks the countdown once a second and fetches the detail again when it reaches zero, and
 * EventBus events refresh account info or show the purchase-success dialog.
 */
package net.braletor.ott.sk.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import app.adapter.LiveClipsAdapter;
import app.ui.base.BaseActivity;
import app.event.Label;
import app.event.CounterHolder;
import app.net.PostStringRequest;
import app.util.BitmapProcessor;
import app.util.ImageLoader;
import app.util.QrBitmapUtils;
import app.util.DialogUtils;
import app.util.ToastUtils;
import app.event.Slot;
import app.event.Token;
import app.dialog.DialogFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.constant.DownloadImageTask;
import net.braletor.ott.sk.model.LiveDetailBeanInfo;
import net.braletor.ott.sk.model.LivePayUrlBean;
import net.braletor.ott.sk.model.PayMsgBean;
import net.braletor.ott.sk.model.PlayerContentInfo;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.model.UserInfo;

public class LiveDetailActivity extends BaseActivity {
    /**
     * Milliseconds left until the live start, computed as start time minus server time in
     * requestLiveDetail; the countdown subtracts 1000 per tick.
     */
    public long reductionTime = 0;
    public Context context;
    public LiveDetailBeanInfo liveDetail;
    public String contentId;

    public LiveClipsAdapter clipsAdapter;
    /**
     * The four countdown text views show whole days, hours, minutes and seconds derived from
     * reductionTime by setTextTime.
     */
    public TextView Me_Day_T, Me_Hour_T, Me_Minute_T, Me_Second_T, Live_Price, Announce_Price;
    public LinearLayout ll_price;
    public ImageView Live_Bg, Live_Hot;
    public Button Live_Bt, Live_Member, Live_Voucher;
    /**
     * Localized button labels, read once in initView so bindLiveDetail can reuse them on every
     * refresh.
     */
    public String playText, sellOutText;
    /**
     * Id of the last product whose price type is the string "1"; it stays 0 when no such product
     * exists and is passed as text to the payment screen.
     */
    public int productId = 0;
    public int priceType;
    /**
     * isAuth decides whether the main button plays content or starts a purchase; buyable chooses
     * between the purchase layouts and the sold-out layout.
     */
    public boolean isAuth = false, buyable = true;
    public int state = 1; //0：未知；1：未开始；2：正在直播；3：等待回放；4：正在回放；5：录播转点播
    public Dialog loadingDialog, couponDialog, dialog;
    public List<LiveDetailBeanInfo.PreviewsBean> PreData;
    public List<LiveDetailBeanInfo.LiveUrlsBean> LiveUrl;
    public List<LiveDetailBeanInfo.PlaybackUrlBean> BackUrl;

    /**
     * Countdown parts written by setTextTime and shown by setTimeText.
     */
    public int m_Day = 0, m_Hour = 0, m_Minute = 0, m_Second = 0;
    public final Handler m_handler = new Handler();
    /**
     * isFirst lets refreshPreRV fill the preview list only once, so later detail refreshes leave
     * the list and its scroll position alone.
     */
    public boolean skipFirstScrollBack = false, isFirst = true;
    /**
     * Pixel step the preview list scrolls when focus reaches its first or last item.
     */
    public int width = 200;
    /**
     * seriesCode is copied from each detail response. activeUrl comes from LoadQRURL and feeds
     * both the activation QR code and the order number sent on activation.
     */
    public String seriesCode = "", activeUrl = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_live;
    }

    @Override
    public void initViews(Bundle bundle) {
        // Registration here is balanced by the unregister in onDestroy; the loading dialog shown
        // below is dismissed by the first detail response.
        context = this;
        contentId = getIntent().getStringExtra("contentId");
        EventBus.getDefault().register(this);
        loadingDialog = DialogUtils.createLoadingDialog(this);
        loadingDialog.show();
        View view = findViewById(R.id.main_bg_view);
        // With no configured background URL the bundled drawable is used; otherwise the image is
        // downloaded asynchronously into the root view.
        if (TextUtils.isEmpty(AppConfig.MAIN_BG_URL)) {
            view.setBackgroundResource(R.drawable.app_back);
        } else {
            DownloadImageTask task = new DownloadImageTask(view);
            task.execute(AppConfig.MAIN_BG_URL);
        }
        initView();

    }

    public final void initView() {
        Me_Day_T = findViewById(R.id.tv_day);
        Me_Hour_T = findViewById(R.id.tv_hour);
        Me_Minute_T = findViewById(R.id.tv_minute);
        Me_Second_T = findViewById(R.id.tv_second);
        Live_Price = findViewById(R.id.live_price);
        Announce_Price = findViewById(R.id.live_announce_price);
        ll_price = findViewById(R.id.ll_price);
        Live_Bt = findViewById(R.id.live_bt);
        Live_Bg = findViewById(R.id.live_bg);
        Live_Hot = findViewById(R.id.live_hot);
        Live_Member = findViewById(R.id.live_member);
        Live_Voucher = findViewById(R.id.live_voucher);
        playText = getResources().getString(R.string.play);
        sellOutText = getResources().getString(R.string.sell_out);

        preRV = findViewById(R.id.live_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        preRV.setLayoutManager(linearLayoutManager);
        clipsAdapter = new LiveClipsAdapter(this, preRV);
        // Edge handling for the horizontal preview list: reaching the first item scrolls back by
        // width pixels, and reaching the last scrolls forward. skipFirstScrollBack is set together with the
        // coming-soon, ended and sold-out buttons; while it is set, the first report of position 0
        // is swallowed and the flag is cleared.
        clipsAdapter.setListener((position) -> {
            if (position == 0) {
                if (skipFirstScrollBack) {
                    skipFirstScrollBack = false;
                } else {
                    preRV.scrollBy(-width, 0);
                }
            } else if (position == PreData.size() - 1) {
                preRV.scrollBy(width, 0);
            }
        });
        preRV.setAdapter(clipsAdapter);
        Live_Bt.setOnClickListener(this::onViewClicked);
        Live_Member.setOnClickListener(this::onViewClicked);
        Live_Voucher.setOnClickListener(this::onViewClicked);
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.live_bt:
                // Authorized users can only play: state 2 opens the live stream and state 4 the
                // playback, while the other states leave the button disabled by bindLiveDetail and
                // do nothing here.
                if (isAuth) {
                    switch (this.state) {
                        case 0:
                        case 1:
                            break;

                        case 2:
                            playLive();
                            break;
                        case 3:
                            break;
                        case 4:
                            playPlayback();
                            break;
                        case 5:
                            break;
                    }
                } else {
                    // Without a user id the user is sent to log in first, because the purchase
                    // request needs userId.
                    if (AppConfig.USER_ID.isEmpty())
                        gotoLogin();
                    else {
                        LoadQRURL();
                    }
                }
                break;

            case R.id.live_member:
                startActivity(new Intent(LiveDetailActivity.this, CommonVipActivity.class).putExtra("jump", "VIP"));
                break;
            case R.id.live_voucher:
                // loggedIn is refreshed on every bindLiveDetail call, so it reflects the user id
                // at the last detail response.
                if (loggedIn) {
                    showCouponDialog();
                } else {
                    gotoLogin();
                }
                break;
        }
    }

    /**
     * Fetches the pay and activation addresses for this content and opens the purchase dialog with
     * the order URL.
     */
    public final void LoadQRURL() {
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("spId", AppConfig.SPID);
        postParams.put("contentId", contentId);
        postParams.put("userId", AppConfig.USER_ID);
        postParams.put("seriesCode", seriesCode);
        postParams.put("guid", AppConfig.GUID);

        PostStringRequest getMsgCodeRequest =
                new PostStringRequest("https://serv.tv.example/cms/v35/user/payAndActiveAddress",
                        postParams, response -> {
                    Log.i("loadQRURL", "response:" + response);
                    // An empty response is ignored silently, leaving no dialog and no toast.
                    if (TextUtils.isEmpty(response)) {
                        return;
                    }
                    ResultModel resultModel = new ResultModel(response);
                    if (resultModel.getCode() == 0) {
                        LivePayUrlBean payUrlBean = JSON.parseObject(resultModel.getData(), LivePayUrlBean.class);
                        if (payUrlBean != null) {
                            // activeUrl must be stored before the dialog opens, because the
                            // activation-code path reads it for the QR code and the order number.
                            activeUrl = payUrlBean.getActiveUrl();
                            showPurchase(payUrlBean.getOrderUrl());
                        }
                    } else {
                        ToastUtils.showToast(resultModel.getMsg());
                    }
                });
        App.VRequestQueue.add(getMsgCodeRequest);
    }

    /**
     * One countdown tick: while time remains, it redraws and schedules the next tick; at zero or
     * below it fetches the detail again so the new state (for example live) replaces the
     * countdown.
     */
    public Runnable m_Runnable = new Runnable() {
        @Override
        public void run() {
            reductionTime -= 1000;
            if (reductionTime > 0) {
                setTextTime();
                startCountdown();
            } else {
                // Clearing isFirst keeps the refresh from rebuilding the preview list.
                isFirst = false;
                requestLiveDetail();
            }
        }
    };

    /**
     * Redeems a voucher for this content; success fetches the detail again so the now-authorized
     * layout appears.
     */
    public final void requestUseTicket() {
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("contentId", contentId);
        // The series code comes from the loaded detail, so this must only run after a detail
        // response has arrived.
        postParams.put("seriesCode", liveDetail.getSeriesCode());
        postParams.put("userId", AppConfig.USER_ID);
        postParams.put("from", "APP");

        PostStringRequest getMsgCodeRequest =
                new PostStringRequest("https://pay.tv.example/cms/pay/useTicket",
                        postParams, response -> {
                    Log.i("payVoucher", "response:" + response + " contentId:" + contentId + "  seriesCode:" + seriesCode);
                    ResultModel resultModel = new ResultModel(response);
                    if (resultModel.getCode() == 0) {
                        requestLiveDetail();
                        couponDialog.dismiss();
                        ToastUtils.showToastRes(R.string.exchange_succeeded);
                        // The Label event tells other subscribers that a voucher was used.
                        EventBus.getDefault().post(new Label());
                    } else {
                        couponDialog.dismiss();
                        ToastUtils.showMessage(resultModel.getMsg());
                    }

                },
                error -> Log.i("payVoucher", "error:" + error.getMessage()));
        App.VRequestQueue.add(getMsgCodeRequest);
    }

    /**
     * Loads the account and stores it in the global AppConfig.userInfo; failures leave the
     * previous value in place.
     */
    public final void requestUserInfo() {
        Map<String, String> postParams = new HashMap<>();
        postParams.put("userId", AppConfig.USER_ID);
        postParams.put("ticket", AppConfig.TICKET);
        postParams.put("guid", AppConfig.GUID);

        PostStringRequest getMsgCodeRequest =
                new PostStringRequest("https://integral.tv.example/integral-system/user/myAccount", postParams, response -> {
                    ResultModel resultModel = new ResultModel(response);
                    if (resultModel.getCode() == 0) {
                        AppConfig.userInfo = JSON.parseObject(resultModel.getData(), UserInfo.class);
                    }
                });
        App.VRequestQueue.add(getMsgCodeRequest);
    }

    public boolean loggedIn = false;

    /**
     * Removing pending callbacks first keeps at most one tick queued, so repeated bindLiveDetail
     * calls (each onResume) do not speed the countdown up.
     */
    public final void startCountdown() {
        m_handler.removeCallbacks(m_Runnable);
        m_handler.postDelayed(m_Runnable, 1000);
    }

    public final void setTextTime() {
        // Negative remainders are clamped so an already-started event shows all zeros.
        if (reductionTime < 0) {
            reductionTime = 0;
        }
        // Example: 90061000 ms gives 1 day (86400000), then 3661000 ms leaves 1 hour, 61000 ms
        // leaves 1 minute, and 1000 ms leaves 1 second.
        m_Day = (int) (reductionTime / (24 * 3600 * 1000));
        // The 24L keeps the day product in long arithmetic; the hour and minute products stay
        // below the int limit because hours are under 24.
        m_Hour = (int) ((reductionTime - (m_Day * 24L * 3600 * 1000)) / (3600 * 1000));
        m_Minute = (int) ((reductionTime - (m_Day * 24L * 3600 * 1000) - (m_Hour * 3600 * 1000)) / (60 * 1000));
        m_Second = (int) ((reductionTime - (m_Day * 24L * 3600 * 1000) -
                (m_Hour * 3600 * 1000) - (m_Minute * 60 * 1000)) / 1000);
        setTimeText();
    }

    public final void setTimeText() {
        Me_Day_T.setText(String.valueOf(m_Day));
        Me_Hour_T.setText(String.valueOf(m_Hour));
        Me_Minute_T.setText(String.valueOf(m_Minute));
        Me_Second_T.setText(String.valueOf(m_Second));
    }

    public RecyclerView preRV;

    @Override
    public void onDestroy() {
        // Clears the pending countdown tick so the runnable cannot fire after the activity is
        // gone.
        m_handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Fetches the content detail and rebinds the whole screen; it is called on resume, on
     * countdown end, after a voucher use and after the purchase-success dialog closes.
     */
    public final void requestLiveDetail() {
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("contentId", contentId);
        postParams.put("spId", AppConfig.SPID);
        postParams.put("userId", AppConfig.USER_ID);
        postParams.put("guid", AppConfig.GUID);
        PostStringRequest postJsonRequest = new PostStringRequest("https://serv.tv.example/cms/v35/content/liveDetail",
                postParams, response -> {
            // Responses that arrive after the activity has finished are dropped before any view is
            // touched.
            if (isActivityGone(LiveDetailActivity.this)) {
                return;
            }
            loadingDialog.dismiss();
            ResultModel resultModel = new ResultModel(response);
            Log.i("getData:", "response:" + response);
            if (resultModel.getCode() == 0) {
                // A failed request code shows the server message and closes the screen (the else
                // branch below).
                liveDetail = JSON.parseObject(resultModel.getData(), LiveDetailBeanInfo.class);
                seriesCode = liveDetail.getSeriesCode();
                isAuth = liveDetail.isIsAuth();
                priceType = liveDetail.getPriceType();
                buyable = liveDetail.isBuyable();
                state = liveDetail.getState();

                // Using the server's own time avoids depending on the device clock.
                reductionTime = (liveDetail.getLiveStartTime() - liveDetail.getServerTime());
                PreData = liveDetail.getPreviews();
                LiveUrl = liveDetail.getLiveUrls();
                BackUrl = liveDetail.getPlaybackUrls();
                // When several products have price type "1", the last one wins.
                for (int i = 0; i < liveDetail.getProducts().size(); i++) {
                    LiveDetailBeanInfo.ProductsBean productsBean = liveDetail.getProducts().get(i);
                    if ("1".equals(productsBean.getPriceType())) {
                        productId = productsBean.getId();
                    }
                }
                bindLiveDetail();
                // Only the first response fills the preview list.
                if (isFirst) {
                    refreshPreRV();
                }
            } else {
                ToastUtils.showToast(resultModel.getMsg());
                finish();
            }

        });

        App.VRequestQueue.add(postJsonRequest);
    }

    /**
     * Hands the preview items to the adapter and hides the list entirely when there are none.
     */
    public final void refreshPreRV() {
        isFirst = false;
        clipsAdapter.setItems(PreData);
        clipsAdapter.notifyDataSetChanged();
        if (PreData.isEmpty()) {
            preRV.setVisibility(View.GONE);
        } else {
            preRV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses which of the main, member and voucher buttons are visible, enabled and focused from
     * isAuth, buyable, state and priceType, then starts or freezes the countdown.
     */
    public final void bindLiveDetail() {
        loggedIn = !TextUtils.isEmpty(AppConfig.USER_ID);
        ImageLoader.loadImageWithSize(this, liveDetail.getBgUrl(), Live_Bg, R.drawable.live_bigbg);
        // The price row needs both a price text and a non-zero price type; otherwise it is made
        // invisible but keeps its layout space.
        if ((!TextUtils.isEmpty(liveDetail.getPrice())) && (priceType != 0)) {
            ll_price.setVisibility(View.VISIBLE);
        } else {
            ll_price.setVisibility(View.INVISIBLE);
        }
        Live_Price.setText(liveDetail.getPrice() + getString(R.string.element));
        Announce_Price.setText("（" + getString(R.string.original_price) + liveDetail.getAnnouncePrice() + getString(R.string.element) + "）");
        // Strikes through the original price so it reads as the pre-discount value.
        Announce_Price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        if (isAuth) {
            Live_Member.setVisibility(View.GONE);
            Live_Voucher.setVisibility(View.GONE);
            Live_Bt.setVisibility(View.VISIBLE);
            switch (this.state) {
                // The coming-soon and ended cases set skipFirstScrollBack because the disabled
                // button cannot take focus.
                case 1:
                    Live_Hot.setVisibility(View.GONE);
                    Live_Bt.setText(R.string.coming_soon);
                    Live_Bt.setEnabled(false);
                    Live_Bt.setFocusable(false);
                    skipFirstScrollBack = true;
                    break;
                case 2:
                    Live_Hot.setVisibility(View.VISIBLE);
                    Live_Bt.setText(playText);
                    Live_Bt.setEnabled(true);
                    Live_Bt.setFocusable(true);
                    Live_Bt.requestFocus();
                    break;
                case 3:
                    Live_Hot.setVisibility(View.GONE);
                    Live_Bt.setEnabled(false);
                    Live_Bt.setFocusable(false);
                    Live_Bt.setText(R.string.come_back_later);
                    break;
                case 4:
                    Live_Hot.setVisibility(View.GONE);
                    Live_Bt.setEnabled(true);
                    Live_Bt.setFocusable(true);
                    Live_Bt.setText(playText);
                    Live_Bt.requestFocus();
                    break;
                case 5:
                    Live_Hot.setVisibility(View.GONE);
                    Live_Bt.setText(R.string.has_ended);
                    Live_Bt.setEnabled(false);
                    Live_Bt.setFocusable(false);
                    skipFirstScrollBack = true;
                    break;
            }
        } else if (buyable) {
            // Buyable but unauthorized: price type 1 shows only the flash-sale button, 2 only the
            // membership button, and 3 both with focus on membership; the voucher button follows
            // isUseTicket.
            switch (state) {
                case 1:
                case 3:
                case 4:
                    if (priceType == 1) {
                        Live_Bt.setText(R.string.flash_sale);
                        Live_Bt.setEnabled(true);
                        Live_Bt.setFocusable(true);
                        Live_Member.setVisibility(View.GONE);
                        Live_Bt.setVisibility(View.VISIBLE);
                        Live_Bt.requestFocus();
                    } else if (priceType == 2) {
                        Live_Member.setText(R.string.membership_free);
                        Live_Member.setEnabled(true);
                        Live_Member.setFocusable(true);
                        Live_Bt.setVisibility(View.GONE);
                        Live_Member.setVisibility(View.VISIBLE);
                        Live_Member.requestFocus();
                    } else if (priceType == 3) {
                        Live_Member.setVisibility(View.VISIBLE);
                        Live_Bt.setVisibility(View.VISIBLE);
                        Live_Member.setText(R.string.membership_free);
                        Live_Bt.setText(R.string.flash_sale);
                        Live_Member.requestFocus();
                    }
                    if (liveDetail.isUseTicket()) {
                        Live_Voucher.setVisibility(View.VISIBLE);
                    } else {
                        Live_Voucher.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    Live_Hot.setVisibility(View.VISIBLE);
                    if (priceType == 1) {
                        Live_Member.setVisibility(View.GONE);
                        Live_Bt.setVisibility(View.VISIBLE);
                        Live_Bt.setText(R.string.flash_sale);
                        Live_Bt.setEnabled(true);
                        Live_Bt.setFocusable(true);
                        Live_Bt.requestFocus();
                    } else if (priceType == 2) {
                        Live_Member.setText(R.string.membership_free);
                        Live_Member.setEnabled(true);
                        Live_Member.setFocusable(true);
                        Live_Bt.setVisibility(View.GONE);
                        Live_Member.setVisibility(View.VISIBLE);
                        Live_Member.requestFocus();
                    } else if (priceType == 3) {
                        Live_Member.setVisibility(View.VISIBLE);
                        Live_Bt.setVisibility(View.VISIBLE);
                        Live_Member.setText(R.string.membership_free);
                        Live_Bt.setText(R.string.flash_sale);
                        Live_Member.requestFocus();
                    }
                    if (liveDetail.isUseTicket()) {
                        Live_Voucher.setVisibility(View.VISIBLE);
                    } else {
                        Live_Voucher.setVisibility(View.GONE);
                    }
                    break;
                // State 5 while still buyable gets the same sold-out layout as the not-buyable
                // branch below.
                case 5:
                    Live_Hot.setVisibility(View.GONE);
                    Live_Bt.setText(sellOutText);
                    Live_Bt.setEnabled(false);
                    Live_Bt.setFocusable(false);
                    skipFirstScrollBack = true;
                    Live_Bt.setVisibility(View.VISIBLE);
                    Live_Member.setVisibility(View.GONE);
                    Live_Voucher.setVisibility(View.GONE);
                    break;
            }
        } else {
            Live_Hot.setVisibility(View.GONE);
            Live_Bt.setText(sellOutText);
            Live_Bt.setEnabled(false);
            Live_Bt.setFocusable(false);
            skipFirstScrollBack = true;
            Live_Bt.setVisibility(View.VISIBLE);
            Live_Member.setVisibility(View.GONE);
            Live_Voucher.setVisibility(View.GONE);
        }

        // The countdown runs only for a not-yet-started event with time left; otherwise the digits
        // are set once from the clamped remainder.
        if (state == 1 && reductionTime > 0) {
            startCountdown();
        } else {
            setTextTime();
            setTimeText();
        }
    }

    /**
     * Starts the player in mode 3 with the live URLs; it expects at least two entries, index 0
     * used as the H.265 URL and index 1 as the 1080P URL.
     */
    public final void playLive() {
        PlayerContentInfo info = new PlayerContentInfo();
        info.setSeriesCode(liveDetail.getSeriesCode());
        info.setTitle(liveDetail.getSeriesTitle());
        info.setH265Url(LiveUrl.get(0).getLiveUrl());
        info.set1080PUrl(LiveUrl.get(1).getLiveUrl());
        Intent intent = new Intent(context, SKPlayerActivity.class);
        intent.putExtra("DATA", info);
        intent.putExtra("MODE", 3);
        context.startActivity(intent);
    }

    /**
     * Same as playLive but with playback URLs, the content id and mode 5.
     */
    public final void playPlayback() {
        PlayerContentInfo info = new PlayerContentInfo();
        info.setSeriesCode(liveDetail.getSeriesCode());
        info.setTitle(liveDetail.getSeriesTitle());
        info.setH265Url(BackUrl.get(0).getLivebackUrl());
        info.set1080PUrl(BackUrl.get(1).getLivebackUrl());
        info.setContentId(liveDetail.getContentId());
        Intent intent = new Intent(context, SKPlayerActivity.class);
        intent.putExtra("DATA", info);
        intent.putExtra("MODE", 5);
        context.startActivity(intent);
    }

    /**
     * Shows the voucher dialog with the series title and ticket tips; its button calls
     * requestUseTicket, whose response dismisses this dialog.
     */
    public final void showCouponDialog() {
        couponDialog = DialogFactory.create(this, R.layout.layout_dialog_coupon);
        couponDialog.show();
        TextView other = couponDialog.findViewById(R.id.tv_watch_time);
        TextView title = couponDialog.findViewById(R.id.tv_title);
        title.setText(liveDetail.getSeriesTitle());
        other.setText(liveDetail.getTicketTips());

        Button btn = couponDialog.findViewById(R.id.bt_coupon);
        btn.setOnClickListener(this::onCouponClicked);
    }

    private void onCouponClicked(View view) {
        requestUseTicket();
    }

    public EditText activeCodeInput;

    /**
     * Shows the activation-code dialog. The QR bitmap for activeUrl is built on a background
     * thread and set on the UI thread, and the input container's background follows the input's
     * focus.
     */
    public final void showActiveDialog() {
        dialog = DialogFactory.create(this, R.layout.pay_active);
        dialog.show();
        Button activeCode = dialog.findViewById(R.id.bt_active);
        LinearLayout ll_active = dialog.findViewById(R.id.ll_pay_active);
        ImageView iv_code = dialog.findViewById(R.id.iv_code);
        new Thread(() -> loadQrCode(iv_code)).start();
        activeCodeInput = dialog.findViewById(R.id.active_code);
        activeCodeInput.setOnFocusChangeListener((view, hasFocus) -> {
            ll_active.setBackgroundResource(hasFocus ? R.drawable.bt_bg_focus_shape : R.drawable.bt_bg_unfocus_shape);
        });
        activeCodeInput.requestFocus();
        activeCode.setOnClickListener(this::onActiveCodeClicked);
    }

    /**
     * 请求激活
     */
    public void requestActivate(String orderNumber, String pwd) {
        Map<String, String> postParams = new HashMap<>();
        postParams.put("pwd", pwd);
        postParams.put("order", orderNumber);
        postParams.put("from", "app");
        PostStringRequest postJsonRequest = new PostStringRequest("https://pay.tv.example/cms/pay/active",
                postParams,
                response -> {
                    ResultModel resultModel = new ResultModel(response);
                    if (resultModel.getCode() == 0) {
                        showPurchaseSuccess(getResources().getString(R.string.purchase_success));
                        dialog.dismiss();
                    } else {
                        ToastUtils.showToast(resultModel.getMsg());
                        activeCodeInput.requestFocus();
                    }
                });
        App.VRequestQueue.add(postJsonRequest);
    }

    /**
     * Packs the price and description texts, the productId and the order URL into a PayMsgBean for
     * the payment screen, then closes the purchase dialog.
     */
    private void startSinglePay(String single, Dialog mDialog, View view) {
        PayMsgBean payMsgBean = new PayMsgBean();
        payMsgBean.setContentId(contentId);
        payMsgBean.setSeriesCode(liveDetail.getSeriesCode());
        payMsgBean.setTitle(liveDetail.getSeriesTitle());
        payMsgBean.setOldPrice(liveDetail.getPayShowOldPrice());
        payMsgBean.setNowPrice(liveDetail.getPayShowNowPrice());
        payMsgBean.setDescription(liveDetail.getPayShowDep());
        payMsgBean.setProductId("" + productId);
        payMsgBean.setSinglePayUrl(single);
        // This flag is always set to false on this path.
        payMsgBean.setOneCloudEnable(false);

        Bundle bundle = new Bundle();
        bundle.putSerializable("pay_msg", payMsgBean);
        Intent intent = new Intent(LiveDetailActivity.this, PaymentActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        mDialog.dismiss();
    }

    /**
     * The purchase dialog is closed whether the user goes on to activation or to login.
     */
    private void onActiveCodeClick(Dialog mDialog, View view) {
        if (loggedIn) {
            showActiveDialog();
        } else {
            gotoLogin();
        }
        mDialog.dismiss();
    }

    /**
     * Rejects an empty code and codes shorter than 10 characters (after trimming) with a toast
     * before any request is sent.
     */
    private void onActiveCodeClicked(View view) {
        String code = activeCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(getString(R.string.code_cannot_empty));
            return;
        }

        if (code.length() < 10) {
            ToastUtils.showToast(getString(R.string.import_significan));
            return;
        }

        // The order number is everything after the first "="; if activeUrl has no "=", indexOf
        // gives -1 and the whole URL is used.
        String order = activeUrl.substring(activeUrl.indexOf("=") + 1);
        requestActivate(order, code);
    }

    /**
     * Runs off the UI thread. Nothing is drawn when activeUrl is empty; otherwise a 400x400 QR
     * code is built, passed through BitmapProcessor, and set on the UI thread.
     */
    private void loadQrCode(ImageView iv_code) {
        if (!TextUtils.isEmpty(activeUrl)) {
            Bitmap qrCode = QrBitmapUtils.createQrCode(activeUrl, 400, 400, null);
            runOnUiThread(() -> iv_code.setImageBitmap(BitmapProcessor.process(qrCode)));
        }
    }

    /**
     * Fetches the detail again so the screen shows the newly authorized layout, then closes the
     * activation dialog if it is still open and the success dialog itself.
     */
    private void closeSuccessDialog(Dialog mDialog, View view) {
        requestLiveDetail();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        mDialog.dismiss();
    }

    public final void showPurchaseSuccess(String msgS) {
        Dialog mDialog = DialogFactory.create(this, R.layout.layout_live_pay_success);
        mDialog.show();
        Button active = mDialog.findViewById(R.id.bt_ok);
        TextView msg = mDialog.findViewById(R.id.tv_msg);
        msg.setText(msgS);

        active.setOnClickListener(v -> closeSuccessDialog(mDialog, v));
    }

    /**
     * The purchase dialog offers two paths: single payment with the order URL, or the
     * activation-code flow.
     */
    public final void showPurchase(String orderUrl) {
        Dialog mDialog = DialogFactory.create(this, R.layout.layout_live_purchase);
        mDialog.show();
        ImageButton ib_single = mDialog.findViewById(R.id.ib_single);
        ImageButton ib_code = mDialog.findViewById(R.id.ib_code);
        ib_single.setOnClickListener(v -> startSinglePay(orderUrl, mDialog, v));
        ib_code.setOnClickListener(v -> onActiveCodeClick(mDialog, v));
    }

    @Subscribe
    public void onEventMainThread(Token token) {
        // Token and CounterHolder events both reload the account info; a Slot event shows the
        // purchase-success dialog.
        if (token == null) {
            return;
        }
        requestUserInfo();
    }

    @Subscribe
    public void onEventMainThread(Slot slot) {
        if (slot == null) {
            return;
        }
        showPurchaseSuccess(getResources().getString(R.string.purchase_success));
    }

    @Subscribe
    public void onEventMainThread(CounterHolder holder) {
        if (holder == null) {
            return;
        }
        requestUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first detail request comes from here, and it runs again each time the screen
        // returns, for example from the payment or login screen.
        requestLiveDetail();
    }

    public final void gotoLogin() {
        startActivity(new Intent(LiveDetailActivity.this, LoginActivity.class));
    }
}
