/*
 * Drives a points screen with an account header, up to four point tasks and a three-column grid of
 * gifts to exchange. initViews shows a loading dialog, binds the views and then calls
 * refreshAccount, requestPointTask and requestGiftList; each request is a form POST queued on
 * App.VRequestQueue whose handler fills the views from a ResultModel whose code 0 marks success.
 * The account is shared through the static AppConfig fields USER_ID and userInfo: clearing
 * userInfo makes the next refreshAccount fetch the account again instead of redrawing the cached
 * one. EventBus events trigger reloads, and a successful exchange posts a Label event.
 * dispatchKeyEvent uses the focus state that the gift adapter reports to steer the D-pad through
 * the grid and the outer ScrollView.
 */
package net.braletor.ott.sk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import blur.transform.CropCircleTransformation;

import app.adapter.ExchangeAdapter;
import app.ui.base.BaseActivity;
import app.event.Label;
import app.event.CounterHolder;
import app.event.Marker;
import app.net.PostStringRequest;
import app.util.ChannelChecker;
import app.util.QrBitmapUtils;
import app.util.DialogUtils;
import app.util.ToastUtils;
import app.dialog.DialogFactory;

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
import net.braletor.ott.sk.model.PointExchangeBean;
import net.braletor.ott.sk.model.PointTaskModel;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.model.UserInfo;
import net.braletor.ott.sk.view.PointTaskView;

/**
 * Handles task clicks, button clicks and focus changes itself, so bindViews and showPointTasks
 * pass this as the listener.
 */
public class PointActivity extends BaseActivity implements PointTaskView.OnTaskClickListener, View.OnClickListener, View.OnFocusChangeListener {

    public static final String TAG = PointActivity.class.getSimpleName();
    public TextView loginText;
    public TextView detailsText;
    public PointTaskView taskView1;
    public PointTaskView taskView2;
    public PointTaskView taskView3;
    public ImageView headImage;
    public ImageView vipImage;
    public TextView pointsText;
    public TextView accountText;
    public ImageView emptyImage;
    /**
     * Last task data accepted by handlePointTask; null until a code-0 task answer arrives, which
     * dispatchKeyEvent checks before reading it.
     */
    public PointTaskModel taskModel;
    public Dialog loadingDialog;
    public RelativeLayout taskLayout;
    public Dialog bindDialog;
    /**
     * Set from the account response and copied into AppConfig.userInfo; the header is redrawn from
     * the shared copy, not from this field.
     */
    public UserInfo userInfo;
    public PointTaskView taskView4;
    /**
     * Gifts from the last code-0 list response after channel filtering; updateGiftList reads its
     * size, so it must be non-null there.
     */
    public List<PointExchangeBean> gifts;
    public Dialog exchangeDialog;
    public RecyclerView giftList;
    public GridLayoutManager gridManager;
    public RelativeLayout exchangeLayout;
    /**
     * Adapter position of the focused gift cell, or -1 once focus leaves the grid;
     * dispatchKeyEvent computes rows and scroll targets from it.
     */
    public int focusedIndex = -1;
    /**
     * True while a gift cell holds focus; the right-key rule for the last cell checks it.
     */
    public boolean inGiftGrid;
    public ScrollView scrollRoot;
    /**
     * These dialog views are looked up again each time showExchangeDialog runs, so they always
     * refer to the latest exchange dialog.
     */
    public LinearLayout exchangeResultLayout;
    public TextView contentText;
    public TextView userButton;
    public TextView checkButton;
    public TextView changeButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_point;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The loading dialog is dismissed by handleUserInfo or handlePointTask, whichever answers
        // first.
        loadingDialog = DialogUtils.createLoadingDialog(this);
        // Shown before any request is queued so that the first handler to answer has a dialog to
        // close.
        loadingDialog.show();
        View bgView = findViewById(R.id.main_bg_view);
        // With no configured background URL the bundled drawable is used; otherwise
        // DownloadImageTask loads the image asynchronously into the same view.
        if (TextUtils.isEmpty(AppConfig.MAIN_BG_URL)) {
            bgView.setBackgroundResource(R.drawable.app_back);
        } else {
            new DownloadImageTask(bgView).execute(AppConfig.MAIN_BG_URL);
        }
        // Must run before refreshAccount and the request handlers, since they write into the views
        // bound here.
        bindViews();
        refreshAccount();
        requestPointTask();
        requestGiftList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers only receive
        // events between those two calls.
        EventBus.getDefault().register(this);
        // Writes a shared static flag; it stays set after this screen closes.
        AppConfig.LOGIN_FLAG = "POINT";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, EventBus would keep a reference to the destroyed activity and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The view argument is not used; the confirm button only triggers the exchange request.
     */
    private void confirmExchange(PointExchangeBean giftBean, View view) {
        requestExchange(giftBean);
    }

    @Subscribe
    public void onEventMainThread(Marker event) {
        if (event != null) {
            //关闭二维码弹窗
            if (bindDialog != null && bindDialog.isShowing()) {
                bindDialog.dismiss();
            }
            if (loadingDialog != null) {
                loadingDialog.show();
            }

            // Dropping the cached account makes refreshAccount request it again when a user id is
            // present, instead of redrawing the old data.
            AppConfig.userInfo = null;

            scrollRoot.smoothScrollTo(0, 0);
            refreshAccount();
            requestPointTask();
        }
    }

    @Subscribe
    public void onEventMainThread(CounterHolder event) {
        if (event != null) {
            if (event.getValue() == 1) {
                refreshAccount();
                requestPointTask();
            }
        }
    }

    /**
     * Only code 0 stores the user. On any other code a toast is shown. Either way the loading
     * dialog closes.
     */
    private void handleUserInfo(String response) {
        // The response can arrive after the screen is gone; returning here keeps views and Glide
        // from being touched for a destroyed activity.
        if (isDestroyed()) {
            return;
        }
        Log.i(TAG, response + "  userAccount");
        ResultModel result = new ResultModel(response);
        if (result.getCode() == 0) {
            // If parsing gives null, the header keeps its previous contents but the loading dialog
            // still closes below.
            userInfo = JSON.parseObject(result.getData(), UserInfo.class);
            if (userInfo != null) {
                // Cached globally so that later refreshAccount calls redraw from it through
                // refreshUserInfo without a new request.
                AppConfig.userInfo = userInfo;
                DrawableRequestBuilder<String> request = Glide.with(this).load(userInfo.getIconUrl());
                // The avatar is cropped to a circle, and the default head drawable is shown if
                // loading fails.
                request.bitmapTransform(new CropCircleTransformation(activity));
                request.error(R.drawable.point_img_head);
                request.into(headImage);
                if (userInfo.isVip()) {
                    vipImage.setVisibility(View.VISIBLE);
                } else {
                    vipImage.setVisibility(View.GONE);
                }
                accountText.setText(userInfo.getAccount());
                pointsText.setText(userInfo.getPoint());
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } else {
            ToastUtils.showToast("账户信息获取失败，" + result.getMsg());
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    private void handlePointTask(String response) {
        if (isDestroyed()) {
            return;
        }
        PointTaskModel taskModel;
        ResultModel result = new ResultModel(response);
        Log.d(TAG, "PointTask    " + response);
        // Only code 0 updates the tasks; taskModel stays as it was on any other code. Either way
        // the loading dialog closes.
        if (result.getCode() == 0) {
            // The size of the rule list passed below picks how many task views are shown.
            taskModel = JSON.parseObject(result.getData(), PointTaskModel.class);
            this.taskModel = taskModel;
            showPointTasks(taskModel.getIntegralGrowthRuleList(), taskModel.getIntegralGrowthRuleList().size());
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Code 0 turns the open dialog into its result state and keeps it open; any other code shows a
     * toast and closes it. The use and check buttons are wired only on success and keep the
     * exchanged gift.
     */
    private void handleExchangeResult(PointExchangeBean giftBean, String response) {
        Log.d(TAG, "exchangeResult   " + response);
        ResultModel result = new ResultModel(response);
        if (result.getCode() == 0) {
            // Hiding the confirm button blocks a second exchange from the same dialog.
            changeButton.setVisibility(View.GONE);
            exchangeResultLayout.setVisibility(View.VISIBLE);
            contentText.setText("恭喜您已兑换成功!");
            // Focus moves into the result buttons so the D-pad lands on them right away.
            userButton.requestFocus();
            // Clearing the cache before refreshAccount forces a fresh account request, so the
            // header shows the balance after the exchange.
            AppConfig.userInfo = null;
            refreshAccount();
            EventBus.getDefault().post(new Label());
            userButton.setOnClickListener((View view) -> {
                useGift(giftBean, view);
            });
            checkButton.setOnClickListener((View view) -> {
                checkGift(giftBean, view);
            });
        } else {
            // Code 2 has its own fixed message about insufficient points; for other codes the
            // server message is shown only when it is non-null.
            if (result.getCode() == 2) {
                Toast.makeText(activity, "积分不足,快去获取更多的积分吧~", Toast.LENGTH_SHORT).show();
            } else if (result.getMsg() != null) {
                Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
            }
            dismissExchangeDialog();
        }
    }

    private void handleGiftList(String response) {
        Log.d(TAG, "ResponseList  " + response);
        ResultModel result = new ResultModel(response);
        if (result.getCode() == 0) {
            // parseArray can give null, which the checks below treat the same as an empty list.
            gifts = JSON.parseArray(result.getData(), PointExchangeBean.class);

            // Outside the standard channel coupon gifts are dropped; Iterator.remove is used
            // because removing through the list during a for-each loop would throw
            // ConcurrentModificationException.
            if (!ChannelChecker.isStandardChannel() && gifts != null) {
                Iterator<PointExchangeBean> iterator = gifts.iterator();
                while (iterator.hasNext()) {
                    if ("coupon".equals(iterator.next().getGiftType()))
                        iterator.remove();
                }
            }

            // A non-zero response code skips this block entirely, so the grid keeps whatever it
            // showed before.
            if (gifts != null && !gifts.isEmpty()) {
                emptyImage.setVisibility(View.GONE);
                giftList.setVisibility(View.VISIBLE);
                updateGiftList();
            } else {
                giftList.setVisibility(View.GONE);
                emptyImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Coupons open the coupon list and tickets the film ticket list; any other gift type opens
     * nothing, but the dialog still closes.
     */
    private void checkGift(PointExchangeBean giftBean, View view) {
        if ("coupon".equals(giftBean.getGiftType())) { //优惠券
            Intent i;
            i = new Intent(PointActivity.this, CouponActivity.class);
            startActivity(i);
        } else if ("ticket".equals(giftBean.getGiftType())) {
            Intent i;
            i = new Intent(PointActivity.this, FilmTicketActivity.class);
            startActivity(i);
        }
        dismissExchangeDialog();
    }

    /**
     * Coupons lead to the VIP page with the extra jump=VIP, and tickets to the film ticket list;
     * other types only close the dialog.
     */
    private void useGift(PointExchangeBean giftBean, View view) {
        if ("coupon".equals(giftBean.getGiftType())) {
            Intent i;
            i = new Intent(PointActivity.this, CommonVipActivity.class).putExtra("jump", "VIP");
            startActivity(i);
        } else if ("ticket".equals(giftBean.getGiftType())) {
            Intent i;
            i = new Intent(PointActivity.this, FilmTicketActivity.class);
            startActivity(i);
        }
        dismissExchangeDialog();
    }

    /**
     * TextUtils.isEmpty also treats a null user id as logged out, so such a click opens login
     * instead of the exchange dialog.
     */
    private void giftItemClick(PointExchangeBean giftBean) {      //礼品兑换框
        if (TextUtils.isEmpty(AppConfig.USER_ID)) {
            final Intent intent = new Intent(PointActivity.this, LoginActivity.class);
            startActivity(intent);
        } else {
            showExchangeDialog(giftBean);
        }
    }

    /**
     * Called by the adapter for each focus change. With more than 9 gifts, focus on the first row
     * (positions 0 to 2) scrolls the outer view so the exchange section starts at the top; for
     * example, 12 gifts with focus on position 1 scroll to exchangeLayout.getTop(). With 9 or
     * fewer gifts, only the index is recorded.
     */
    private void onGiftFocusChanged(boolean flag, int position, int count) {
        inGiftGrid = flag;
        if (flag) {
            focusedIndex = position;
            if (count > 9 && position <= 2 && position >= 0) {
                if (scrollRoot.getScrollY() != exchangeLayout.getTop()) {
                    scrollRoot.smoothScrollTo(0, exchangeLayout.getTop());
                }
            }
        } else {
            focusedIndex = -1;
        }
    }

    /**
     * The handler runs with the response string once the queued request answers; refreshAccount
     * calls this only when AppConfig.userInfo is null.
     */
    public final void requestUserInfo() {
        Map<String, String> requestValues = new HashMap<>();
        requestValues.put("userId", AppConfig.USER_ID);
        requestValues.put("ticket", AppConfig.TICKET);
        requestValues.put("guid", AppConfig.GUID);

        String url = "https://api.example/integral-system/user/myAccount";
        PostStringRequest request = new PostStringRequest(url, requestValues,
                response -> handleUserInfo(response));
        App.VRequestQueue.add(request);
    }

    public final void requestExchange(PointExchangeBean giftBean) {
        Map<String, String> requestValues = new HashMap<>();
        requestValues.put("userId", AppConfig.USER_ID);
        // The gift id alone names the exchange, and the answer goes to handleExchangeResult with
        // the same bean.
        requestValues.put("giftId", giftBean.getGiftId());
        String url = "https://api.example/integral-system/gift/exchange";
        PostStringRequest request = new PostStringRequest(url, requestValues,
                response -> handleExchangeResult(giftBean, response));
        App.VRequestQueue.add(request);
    }

    public final void requestGiftList() {
        Map<String, String> requestValues = new HashMap<>();
        // The gift list request sends no user id, so it does not depend on login state.
        requestValues.put("showStatus", "1");
        String url = "https://api.example/integral-system/gift/list";
        PostStringRequest request = new PostStringRequest(url, requestValues,
                response -> handleGiftList(response));
        App.VRequestQueue.add(request);
    }

    public final void requestPointTask() {
        Map<String, String> requestValues = new HashMap<>();
        // Sent even when the user id is empty, as initViews does for a logged-out user.
        requestValues.put("userId", AppConfig.USER_ID);
        String url = "https://api.example/integral-system/integraltask/getask";
        PostStringRequest request = new PostStringRequest(url, requestValues,
                response -> handlePointTask(response));
        App.VRequestQueue.add(request);
    }

    /**
     * Reads AppConfig.userInfo without a null check; refreshAccount calls it only after confirming
     * the cache is set.
     */
    public final void refreshUserInfo() {
        //refresh user info
        if (AppConfig.userInfo.isVip()) {
            vipImage.setVisibility(View.VISIBLE);
        } else {
            vipImage.setVisibility(View.GONE);
        }
        DrawableRequestBuilder<String> request = Glide.with(this).load(AppConfig.userInfo.getIconUrl());
        request.bitmapTransform(new CropCircleTransformation(activity));
        request.error(R.drawable.point_img_head);
        request.into(headImage);
        accountText.setText(AppConfig.userInfo.getAccount());
        pointsText.setText(AppConfig.userInfo.getPoint());
    }

    /**
     * Each grid row is one px546 tall. More than 9 gifts cap the list at 4 rows and it scrolls
     * inside; otherwise it gets ceil(size / 3) rows: 7 gifts give 7 / 3 + 1 = 3 rows, 6 gifts give
     * 2 rows.
     */
    public final void updateGiftList() {
        ViewGroup.LayoutParams layoutParams = giftList.getLayoutParams();
        if (gifts.size() > 9) {
            layoutParams.height = activity.getResources().getDimensionPixelOffset(R.dimen.px546) * 4;
        } else {
            if (gifts.size() % 3 > 0) {
                layoutParams.height = activity.getResources().getDimensionPixelOffset(R.dimen.px546) * (gifts.size() / 3 + 1);
            } else {
                layoutParams.height = activity.getResources().getDimensionPixelOffset(R.dimen.px546) * (gifts.size() / 3);
            }
        }
        giftList.setLayoutParams(layoutParams);
        // A new adapter replaces the previous one on every call, and both listeners are attached
        // to that new adapter.
        ExchangeAdapter adapter = new ExchangeAdapter(this, gifts);
        giftList.setAdapter(adapter);
        adapter.setClickListener((PointExchangeBean bean) -> {
            giftItemClick(bean);
        });
        adapter.setFocusListener((View view, boolean flag, int position, int count) -> {
            onGiftFocusChanged(flag, position, count);
        });
    }

    /**
     * All four views are hidden first; the cases then fall through on purpose, so size n shows
     * views n down to 1, with view i showing tasks.get(i - 1). For size 3, views 3, 2 and 1 are
     * shown and view 4 stays hidden. Sizes outside 0 to 4 match no case and leave all four hidden.
     */
    public final void showPointTasks(List<PointTaskModel.IntegralGrowthRuleListBean> tasks, int size) {
        taskView4.setVisibility(View.GONE);
        taskView3.setVisibility(View.GONE);
        taskView2.setVisibility(View.GONE);
        taskView1.setVisibility(View.GONE);
        switch (size) {
            case 4:
                taskView4.setVisibility(View.VISIBLE);
                taskView4.setData(tasks.get(3));
                taskView4.setOnClick(this);
            case 3:
                taskView3.setVisibility(View.VISIBLE);
                taskView3.setData(tasks.get(2));
                taskView3.setOnClick(this);
            case 2:
                taskView2.setVisibility(View.VISIBLE);
                taskView2.setData(tasks.get(1));
                taskView2.setOnClick(this);
            case 1:
                taskView1.setVisibility(View.VISIBLE);
                taskLayout.setVisibility(View.VISIBLE);
                taskView1.setData(tasks.get(0));
                taskView1.setOnClick(this);
                break;
            case 0:
                // With no tasks the whole task section is hidden, not just the four views.
                taskLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Builds a new dialog on every call. The QR code is drawn from the account's bind URL at the
     * ImageView's layout size with 20 px rounded corners; with no cached account the dialog opens
     * without a code.
     */
    public final void showBindDialog() {
        bindDialog = DialogFactory.create(activity, R.layout.bind_dlg);
        ImageView img_code_bind = bindDialog.findViewById(R.id.img_code_bind);
        if (AppConfig.userInfo != null) {
            Bitmap qrCodeBitmap = QrBitmapUtils.createQrCode(AppConfig.userInfo.getBindUrl(), img_code_bind.getLayoutParams().width, img_code_bind.getLayoutParams().height, null);

            RoundedBitmapDrawable out = RoundedBitmapDrawableFactory.create(getResources(), qrCodeBitmap);
            out.setCornerRadius(20f);
            img_code_bind.setImageDrawable(out);
        }
        bindDialog.show();
    }

    /**
     * Builds a new dialog per gift and rebinds the shared dialog fields, which
     * handleExchangeResult later switches to the result state. The confirm button only sends the
     * request; the dialog stays open until the response arrives.
     */
    public final void showExchangeDialog(PointExchangeBean bean) {
        exchangeDialog = DialogFactory.create(PointActivity.this, R.layout.point_exchange_dlg);
        contentText = exchangeDialog.findViewById(R.id.point_exchange_tv_content);
        exchangeResultLayout = exchangeDialog.findViewById(R.id.point_exchange_ll);
        userButton = exchangeDialog.findViewById(R.id.point_exchange_tv_user);
        checkButton = exchangeDialog.findViewById(R.id.point_exchange_tv_check);
        changeButton = exchangeDialog.findViewById(R.id.point_exchange_tv_change);
        contentText.setText("确定用" + bean.getGiftCostPoint() + "积分兑换" + bean.getGiftName() + "吗?");
        exchangeDialog.show();
        changeButton.setOnClickListener((View view) -> {
            confirmExchange(bean, view);
        });
    }

    @Override
    public void onTaskClick(int id) {
        Intent i = null;
        switch (id) {
            case 30:
                i = new Intent(PointActivity.this, LoginActivity.class);
                break;
            case 35:
                if (AppConfig.USER_ID.isEmpty()) {
                    i = new Intent(PointActivity.this, LoginActivity.class);
                } else {
                    i = new Intent(PointActivity.this, MainActivity.class);
                }
                break;
            case 45:        //绑定二维码
                showBindDialog();
                break;
            case 25:
                //积分规则
                i = new Intent(activity, PointsRuleActivity.class);
                break;
        }
        // Id 45 and unknown ids leave the intent null, so no activity starts.
        if (i != null) {
            startActivity(i);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Focused position counted from the first fully visible item; with 3 columns, 6 to 8
            // means the third visible row. For example, first visible 3 and focused 10 give 7.
            // When focus is outside the grid (-1) the value is negative and matches no range.
            int relativePosition = focusedIndex - gridManager.findFirstCompletelyVisibleItemPosition();
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Number of items in the last, partial row: 0 means the last row is full.
                int column = gridManager.getItemCount() % 3;
                // How many items come after the focused one; for 11 items with focus on 6 this is
                // 4.
                int remainBigNum = gridManager.getItemCount() - 1 - focusedIndex;
                // This branch covers grids whose last item is not yet on screen.
                if (gridManager.findLastVisibleItemPosition() < gridManager.getItemCount() - 1) {
                    // From the first row, the outer view scrolls the grid into place (plus a px30
                    // margin), and focus moves to the child three indexes later, which is the cell
                    // below.
                    if (focusedIndex <= 2 && focusedIndex >= 0) {
                        scrollRoot.smoothScrollTo(0, exchangeLayout.getTop() + giftList.getTop() + activity.getResources().getDimensionPixelOffset(R.dimen.px30));
                        giftList.getChildAt(focusedIndex + 3).requestFocus();
                        return true;

                    } else if (relativePosition <= 8 && relativePosition >= 6) {
                        giftList.scrollBy(0, activity.getResources().getDimensionPixelSize(R.dimen.px546));
                        View child = giftList.getChildAt(relativePosition);
                        if (child != null) child.requestFocus();
                        return true;
                    }
                } else {
                    // When the end of the list is on screen, the outer view scrolls to its bottom
                    // for a small grid left from its first row, or for a large grid when focus is
                    // near the last rows. For example, 11 items, column 2 and focus 6 give 4
                    // remaining, which is at most 5. The key is not consumed, so focus still moves
                    // normally.
                    if (gridManager.getItemCount() <= 9 && focusedIndex <= 2 && focusedIndex >= 0) {
                        scrollRoot.smoothScrollTo(0, scrollRoot.getBottom());
                    } else if (gridManager.getItemCount() > 9 && ((column == 2 && remainBigNum <= 5) || (column == 1 && remainBigNum <= 4) || (column == 0 && remainBigNum <= 6))) {
                        scrollRoot.smoothScrollTo(0, scrollRoot.getBottom());
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                // Mirror of the downward case: this applies only when the first visible position is
                // above 0, and it scrolls the list up by one row height.
                if (gridManager.findFirstVisibleItemPosition() > 0 && relativePosition <= 8 && relativePosition >= 6) {
                    giftList.scrollBy(0, -activity.getResources().getDimensionPixelSize(R.dimen.px546));
                    View child = giftList.getChildAt(relativePosition);
                    if (child != null) child.requestFocus();
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // The right key is consumed on the last grid cell and on the
                // task view that the task count makes the rightmost one checked here. With three
                // or more tasks that is taskView3.
                if (inGiftGrid && focusedIndex == gridManager.getItemCount() - 1) {
                    // On the last gift cell the right key is consumed, so focus stays in the grid.
                    return true;
                } else if (taskModel == null) {
                    // No tasks loaded yet: nothing to hold.
                    return super.dispatchKeyEvent(event);
                } else if (taskModel.getIntegralGrowthRuleList().size() >= 3 && taskView3.hasFocus()) {
                    return true;
                } else if (taskModel.getIntegralGrowthRuleList().size() == 2 && taskView2.hasFocus()) {
                    return true;
                } else if (taskModel.getIntegralGrowthRuleList().size() == 1 && taskView1.hasFocus()) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public final void bindViews() {
        // The view references are kept as fields because the handlers and key logic use them long
        // after this method returns.
        scrollRoot = findViewById(R.id.point_root_sv);
        headImage = findViewById(R.id.point_img_head);
        pointsText = findViewById(R.id.point_tv_points);
        accountText = findViewById(R.id.point_tv_account);
        loginText = findViewById(R.id.point_tv_login);
        detailsText = findViewById(R.id.point_tv_details);
        TextView rulesText = findViewById(R.id.point_tv_ruler);

        taskView1 = findViewById(R.id.point_task_view1);
        taskView2 = findViewById(R.id.point_task_view2);
        taskView3 = findViewById(R.id.point_task_view3);
        taskView4 = findViewById(R.id.point_task_view4);

        taskLayout = findViewById(R.id.point_rl_task);

        vipImage = findViewById(R.id.point_img_vip);
        giftList = findViewById(R.id.point_rv);
        emptyImage = findViewById(R.id.point_img_empty);

        exchangeLayout = findViewById(R.id.point_rl_exchange);
        // Three columns fixed here match the divide-by-3 arithmetic in updateGiftList and
        // dispatchKeyEvent.
        gridManager = new GridLayoutManager(this, 3);
        giftList.setLayoutManager(gridManager);

        // This activity handles clicks and focus changes for all three header texts; the rules
        // text is kept only as a local here.
        loginText.setOnClickListener(this);
        detailsText.setOnClickListener(this);
        rulesText.setOnClickListener(this);

        loginText.setOnFocusChangeListener(this);
        detailsText.setOnFocusChangeListener(this);
        rulesText.setOnFocusChangeListener(this);
    }

    public final void refreshAccount() {
        // Logged out: the login text is shown, left from details leads to it, and the header shows
        // zero points.
        if (AppConfig.USER_ID.isEmpty()) {//未登录
            headImage.setImageResource(R.drawable.point_img_head);
            loginText.setVisibility(View.VISIBLE);
            detailsText.setNextFocusLeftId(R.id.point_tv_login);
            pointsText.setText("0");
            accountText.setText("登录后可以查看积分");

        } else {
            loginText.setVisibility(View.GONE);
            // Logged in: the login text is gone, so left from details points to details itself and
            // focus stays in place.
            detailsText.setNextFocusLeftId(R.id.point_tv_details);
            // A cached account is redrawn directly; without one it is requested and handleUserInfo
            // fills the header.
            if (AppConfig.userInfo == null) {      //重新获取个人账户详情
                requestUserInfo();
            } else {                       //更新个人账户详情
                refreshUserInfo();
            }
        }
    }

    public final void goToLogin() {
        final Intent intent = new Intent(PointActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    public final void dismissExchangeDialog() {
        // Does nothing if no exchange dialog was ever built or it is already closed.
        if (exchangeDialog != null && exchangeDialog.isShowing()) {
            exchangeDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case (R.id.point_tv_details):       //积分明细
                if (TextUtils.isEmpty(AppConfig.USER_ID)) {
                    Toast.makeText(activity, "登录后才可查看积分明细哦~", Toast.LENGTH_SHORT).show();
                    // The toast comes first, then login opens.
                    goToLogin();
                } else {
                    intent = new Intent(PointActivity.this, PointsDetailActivity.class);
                    // Without a loaded account the detail page keeps its own text for the points.
                    if (AppConfig.userInfo != null) {
                        intent.putExtra("POINT", AppConfig.userInfo.getPoint());
                    }
                    startActivity(intent);
                }
                break;
            case (R.id.point_tv_login): //登录
                goToLogin();
                break;
            case (R.id.point_tv_ruler):       //积分规则
                intent = new Intent(PointActivity.this, PointsRuleActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean flag) {
        if (flag) {
            int id = view.getId();
            switch (id) {
                case R.id.point_tv_details:
                case R.id.point_tv_login:
                case R.id.point_tv_ruler:
                    scrollRoot.smoothScrollTo(0, 0);
                    break;
            }
        }
    }
}
