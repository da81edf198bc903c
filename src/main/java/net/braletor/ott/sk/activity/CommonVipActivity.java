/*
 * Shows a vertical list of membership products fetched from a product-list endpoint, with a
 * background image, a price panel and an order QR code that follow the focused item. initViews
 * wires the views, registers with EventBus and calls requestProductList. handleVipResponse parses
 * the reply, loads the background and passes the model to setupVipList, which stores it in
 * vipModel and attaches the adapter's click and focus listeners. Focus drives updatePriceView and
 * showOrderQrCode, and a click opens login or a payment screen. CounterHolder and Token events
 * reload the list, and a Token event also shows a payment-success dialog.
 */
package net.braletor.ott.sk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import app.adapter.VipAdapter;
import app.callback.OnViewSelectedListener;
import app.dialog.DialogFactory;
import app.event.CounterHolder;
import app.event.Token;
import app.net.PostStringRequest;
import app.ui.base.BaseActivity;
import app.util.ChannelChecker;
import app.util.DialogUtils;
import app.util.QrBitmapUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.model.CommonVipModel;
import net.braletor.ott.sk.model.PayMsgBean;
import net.braletor.ott.sk.model.ResultModel;

public class CommonVipActivity extends BaseActivity implements OnViewSelectedListener {
    public Dialog loadingDialog;
    public RecyclerView vipRecycler;
    public TextView payTitleText1;
    public TextView payTitleText2;
    public TextView payText, minusText;
    public ImageView qrImage, bgImage;
    public CommonVipModel vipModel;
    public RelativeLayout codeLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_vip;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so the two @Subscribe handlers only run
        // between these calls.
        EventBus.getDefault().register(this);
        bgImage = findViewById(R.id.common_vip_bg_img);
        qrImage = findViewById(R.id.vip_code_img);
        minusText = findViewById(R.id.vip_minus_tv);
        payText = findViewById(R.id.vip_pay_tv);
        codeLayout = findViewById(R.id.vip_ll_code);
        // Created before requestProductList runs, because that method calls show() on it straight
        // away.
        loadingDialog = DialogUtils.createLoadingDialog(CommonVipActivity.this);
        vipRecycler = findViewById(R.id.common_vip_rv);
        payTitleText1 = findViewById(R.id.vip_pay_title_tv1);
        payTitleText2 = findViewById(R.id.vip_pay_title_tv2);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        vipRecycler.setLayoutManager(mLayoutManager);

        requestProductList();
    }

    @Override
    public void onItemSelected(View itemView, int position) {
        // An empty USER_ID opens LoginActivity instead of a payment screen, and the position is
        // ignored.
        if (AppConfig.USER_ID.isEmpty()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            // Channel 232 gets a full PayMsgBean in a PaymentActivity; every other channel only
            // passes the product id to VIPActivity, which does not read it.
            if (ChannelChecker.isSpid232()) {
                Bundle bundle = buildPayBundle(position);
                Intent intent = new Intent(CommonVipActivity.this, PaymentActivity.class);
                intent.putExtras(bundle);
                intent.putExtra("from", this.getClass().getSimpleName());
                startActivity(intent);
            } else {
                // vipModel is set only by setupVipList with a non-empty list, and clicks come from
                // the adapter attached there, so position indexes that same list.
                startVipPayment(vipModel.getList().get(position).getProductId());
            }
        }
    }

    /**
     * Copies the product id, series code and name of the item at position into the "pay_msg" extra
     * and formats both prices as labelled strings: announce "30" and discount "20" give "原价:30元"
     * and "会员价:20元".
     */
    public final Bundle buildPayBundle(int position) {
        PayMsgBean payMsgBean = new PayMsgBean();
        payMsgBean.setContentId("");//contentId  普通订购
        payMsgBean.setProductId(vipModel.getList().get(position).getProductId());//入参
        payMsgBean.setSeriesCode(vipModel.getList().get(position).getSeriesCode());//入参
        payMsgBean.setTitle(vipModel.getList().get(position).getProductName());//入参
        String announcePrice = vipModel.getList().get(position).getAnnouncePrice();  //原 价
        String discountPrice = vipModel.getList().get(position).getDiscountPrice(); //会员低价
        payMsgBean.setOldPrice("原价:" + announcePrice + "元");
        payMsgBean.setNowPrice("会员价:" + discountPrice + "元");
        payMsgBean.setDescription("");//默认是空
        payMsgBean.setSinglePayUrl("");//空
        payMsgBean.setOneCloudEnable(false);
        Bundle bundle = new Bundle();
        bundle.putSerializable("pay_msg", payMsgBean);
        return bundle;
    }

    /**
     * Uses activity, a BaseActivity field, both to build the intent and to start it.
     */
    public final void startVipPayment(String productId) {
        //实例化Intent
        Intent intent = new Intent();
        //切换页
        intent.setClass(activity, VIPActivity.class);
        intent.putExtra("pay", "VIP");
        intent.putExtra("ProductId", productId);
        //启动
        activity.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(CounterHolder event) {
        if (event == null) {
            return;
        }
        requestProductList();
    }

    @Subscribe
    public void onEventMainThread(Token event) {
        if (event == null) {
            return;
        }
        requestProductList();
        showPaySuccessDialog();
    }

    /**
     * Every call shows the loading dialog, and handleVipResponse dismisses it whatever the result
     * code.
     */
    public final void requestProductList() {
        loadingDialog.show();
        final Map<String, String> params = new HashMap<>();
        params.put("userId", AppConfig.USER_ID);
        params.put("guid", AppConfig.GUID);
        // The lambda sends the raw response string to handleVipResponse.
        PostStringRequest mRequest = new PostStringRequest("https://serv.api.example/cms/v35/product/list", params, response -> handleVipResponse(response));
        App.VRequestQueue.add(mRequest);
    }

    private void handleVipResponse(String response) {
        Log.d("CommonVipActivity", "VIPResponse    " + response);
        ResultModel result = new ResultModel(response);
        // A nonzero code or a null parsed model leaves the earlier list and vipModel in place.
        if (result.getCode() == 0) {
            CommonVipModel model = JSON.parseObject(result.getData(), CommonVipModel.class);
            if (model != null) {
                DrawableRequestBuilder<String> thumbnailRequest = Glide.with(activity).load(model.getImgUrl());
                // R.drawable.app_back is shown if the background image fails to load.
                thumbnailRequest.error(R.drawable.app_back);
                thumbnailRequest.into(bgImage);
                setupVipList(model);
            }
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public final void showOrderQrCode(CommonVipModel model, int offset) {
        // px is used for both QR width and height, so the code is square.
        int px = activity.getResources().getDimensionPixelOffset(R.dimen.px1032);
        // With an empty user id the plain order URL is encoded. Otherwise the item's ids are
        // appended: product P1 and discount D1 give "&pid=P1&did=D1".
        if (AppConfig.USER_ID.isEmpty()) {
            qrImage.setImageBitmap(QrBitmapUtils.createQrCode(model.getOrderUrl(), px, px, null));
        } else {
            CommonVipModel.ListBean bean = model.getList().get(offset);
            qrImage.setImageBitmap(QrBitmapUtils.createQrCode(model.getOrderUrl() + "&pid=" + bean.getProductId() + "&did=" + bean.getDiscountId(), px, px, null));
        }
    }

    public final void setupVipList(final CommonVipModel vipBean) {
        // A null or empty list returns before vipModel is set, so the earlier adapter and model
        // stay active.
        if (vipBean.getList() == null || vipBean.getList().isEmpty()) {
            return;
        }
        vipModel = vipBean;
        VipAdapter vipAdapter = new VipAdapter(this, vipBean.getList());
        vipRecycler.setAdapter(vipAdapter);
        vipAdapter.setClickListener(this);
        // The focus callback captures vipBean itself rather than reading vipModel later.
        vipAdapter.setFocusListener((offset, isSelected) -> updatePriceView(vipBean, offset, isSelected));
    }

    private void updatePriceView(final CommonVipModel vipBean, int offset, boolean isSelected) {
        // Losing focus changes nothing, so the panel keeps the last focused item's price and QR
        // code.
        if (isSelected) {
            CommonVipModel.ListBean bean = vipBean.getList().get(offset);
            codeLayout.setVisibility(View.VISIBLE);
            payTitleText1.setText(getResources().getString(R.string.wecahat) + " | " + getResources().getString(R.string.ail_pay));
            payTitleText2.setText(R.string.element);
            payText.setText(bean.getDiscountPrice());
            // A non-empty sub price shows the reduction line, for example "5" gives the reduced
            // label followed by "5元", and it switches the code layout background.
            if (!bean.getSubPrice().isEmpty()) {
                codeLayout.setBackgroundResource(R.drawable.vip_code_bg);
                minusText.setVisibility(View.VISIBLE);
                minusText.setText(getString(R.string.reduced) + bean.getSubPrice() + "元");
            } else {
                codeLayout.setBackgroundResource(R.drawable.vip_code_bg_null);
                minusText.setVisibility(View.GONE);
            }
            showOrderQrCode(vipBean, offset);
        }
    }

    public final void showPaySuccessDialog() {
        Dialog dialog = DialogFactory.create(CommonVipActivity.this, R.layout.dialog_pay_success);
        dialog.show();
        // Not cancelable, so only btn_confirm closes it.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.btn_confirm).setOnClickListener(v -> onPaySuccessConfirm(dialog, v));
    }

    /**
     * Dismisses the dialog, then finishes the activity only when its intent carried "jump" equal
     * to "detail".
     */
    private void onPaySuccessConfirm(Dialog dialog, View view) {
        dialog.dismiss();
        if ("detail".equals(getIntent().getStringExtra("jump"))) //判断是不是跳转过来的
        {
            finish();
        }
    }
}
