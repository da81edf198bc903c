/*
 * Fetches the VIP product packages from the server, shows them as focusable items, and routes a
 * click to login or payment. initView registers with EventBus and calls initData. initData shows a
 * loading dialog and posts the request. On a success response, renderUI chooses one of two layouts
 * by package count, fills the items and focuses the first one. Focus changes swap the bottom info
 * image. A PayVipSuccessEvent from the bus opens a success dialog, and the registration is removed
 * in onDestroy.
 */
package net.braletor.ott.sk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.event.PayVipSuccessEvent;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.model.VipProductPackage;
import net.braletor.ott.sk.request.HttpAddress;
import net.braletor.ott.sk.request.PostRequest;
import net.braletor.ott.sk.utils.ShowUtils;
import net.braletor.ott.sk.view.FullScreenDialog;
import net.braletor.ott.sk.view.VipItemView;

public class ThirdPartActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener {
    private static String TAG = ThirdPartActivity.class.getSimpleName();
    private Dialog loadingDialog;
    private ImageView vip_bottom_info_img;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_third_part;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Log.d(TAG, "initView: activity_third_part");
        // Registering here pairs with the unregister in onDestroy, so pay-success events reach
        // this activity only while it exists.
        EventBus.getDefault().register(this);
        vip_bottom_info_img = (ImageView) findViewById(R.id.vip_bottom_info_img);
        initData();
    }

    /**
     * 动态展示UI
     *
     * @param mProductList
     */
    private void renderUI(List<VipProductPackage> mProductList) {
        VipItemView itemOne;
        VipItemView itemTwo;
        VipItemView itemThr;
        VipItemView itemFour;
        VipItemView itemFive;
        FrameLayout vip_root_bg = (FrameLayout) findViewById(R.id.vip_root_bg);//根布局
        // Only a list of exactly one package gets the four-item gold layout; any other size,
        // including zero, takes the five-item layout.
        if (mProductList.size() == 1) {//只有金牌会员 一种类型
            findViewById(R.id.vip_ll_gold).setVisibility(View.VISIBLE);//显示金牌购买布局
            vip_root_bg.setBackgroundResource(R.drawable.vip_back_gold);
            itemOne = (VipItemView) findViewById(R.id.vip_item_gold_1);
            itemTwo = (VipItemView) findViewById(R.id.vip_item_gold_2);
            itemThr = (VipItemView) findViewById(R.id.vip_item_gold_3);
            itemFour = (VipItemView) findViewById(R.id.vip_item_gold_4);
            itemOne.setOnFocusChangeListener(this);
            itemTwo.setOnFocusChangeListener(this);
            itemThr.setOnFocusChangeListener(this);
            itemFour.setOnFocusChangeListener(this);
            itemOne.setOnClickListener(this);
            itemTwo.setOnClickListener(this);
            itemThr.setOnClickListener(this);
            itemFour.setOnClickListener(this);
            // The gold layout has no fifth item, so itemFive stays null in this branch.
            itemFive = null;

        } else {
            findViewById(R.id.vip_ll_all).setVisibility(View.VISIBLE);//显示金牌全站购买
            vip_root_bg.setBackgroundResource(R.drawable.vip_back_pt);
            itemOne = (VipItemView) findViewById(R.id.vip_item_all_1);
            itemTwo = (VipItemView) findViewById(R.id.vip_item_all_2);
            itemThr = (VipItemView) findViewById(R.id.vip_item_all_3);
            itemFour = (VipItemView) findViewById(R.id.vip_item_all_4);
            itemFive = (VipItemView) findViewById(R.id.vip_item_all_5);
            itemOne.setOnFocusChangeListener(this);
            itemTwo.setOnFocusChangeListener(this);
            itemThr.setOnFocusChangeListener(this);
            itemFour.setOnFocusChangeListener(this);
            itemFive.setOnFocusChangeListener(this);
            itemOne.setOnClickListener(this);
            itemTwo.setOnClickListener(this);
            itemThr.setOnClickListener(this);
            itemFour.setOnClickListener(this);
            itemFive.setOnClickListener(this);

        }
        // A level 1 package fills items one to four from entries 0 to 3 of its list, and a level 2
        // package fills only item five from entry 0. Packages of other levels are skipped. get()
        // throws IndexOutOfBoundsException if a level 1 list has fewer than four entries or a
        // level 2 list is empty.
        for (int i = 0; i < mProductList.size(); i++) {
            VipProductPackage vpp = mProductList.get(i);
            if (vpp.getLevel() == 1) {//金牌全站展示
                itemOne.setData(vpp.getList().get(0), 12);
                itemTwo.setData(vpp.getList().get(1), 6);
                itemThr.setData(vpp.getList().get(2), 3);
                itemFour.setData(vpp.getList().get(3), 1);
            }
            if (vpp.getLevel() == 2) {//铂金会员展示
                itemFive.setData(vpp.getList().get(0), 12);
            }
        }
        // Giving focus to the first item also fires onFocusChange, which sets the gold info image
        // at the bottom.
        itemOne.requestFocus();  //设置第一个item 获取焦点
    }

    /**
     * 网络请求获取数据
     */
    private void initData() {
        // The dialog is kept in a field so that both the response and error callbacks can dismiss
        // it.
        loadingDialog = ShowUtils.showLoading(this);
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("userId", SysConfig.USER_ID); //用户登录的ID，未登录为空
        params.put("guid", SysConfig.GUID);//设备唯一标识
        PostRequest postRequest = new PostRequest(HttpAddress.PRODUCT_LIST, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ResultModel resultModel = new ResultModel(s);
                Log.d(TAG, "onResponse: " + s);
                // Code 0 means success. With any other code the dialog is closed and renderUI is
                // not called, so neither product layout is made visible here.
                if (resultModel.getCode() == 0) {
                    // fastjson reads the data string as a JSON array and maps each element to a
                    // VipProductPackage.
                    List<VipProductPackage> mProductList = JSON.parseArray(resultModel.getData(), VipProductPackage.class);
                    renderUI(mProductList);
                    if (loadingDialog != null) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                } else {
                    loadingDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDialog.dismiss();
            }
        });
        App.VRequestQueue.add(postRequest);
    }

    /**
     * EventBus of this greenrobot package calls methods named onEventMainThread on the main thread
     * when an event of the parameter type is posted, so the dialog can be shown directly.
     */
    public void onEventMainThread(PayVipSuccessEvent event) {
        if (event == null) return;
        showActiveSuccessDialog();
    }

    /**
     * 激活成功后的弹出框
     */
    private void showActiveSuccessDialog() {
        final Dialog successDlg = FullScreenDialog.getInstance(this, R.layout.dialog_pay_success);
        successDlg.show();
        successDlg.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successDlg.dismiss();
                // When the activity was started with the extra "jump" set to "detail", confirming
                // also closes it. Otherwise it stays open behind the dismissed dialog.
                String jump = getIntent().getStringExtra("jump");
                if (jump != null && "detail".equals(jump)) {
                    finish();
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops the bus from delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        ((VipItemView) v).setFocused(hasFocus);
        if (hasFocus) {
            // Only the fifth item of the five-item layout shows the platinum info image. Every
            // other item, in either layout, shows the gold one.
            if (v.getId() == R.id.vip_item_all_5) {
                vip_bottom_info_img.setImageResource(R.drawable.vip_info_pt_new);
            } else {
                vip_bottom_info_img.setImageResource(R.drawable.vip_info_gold_new);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // An empty user id means no login, so the user is sent to LoginActivity. Otherwise
        // VIPActivity gets "pay" set to "VIP" and the product id of the clicked item's data.
        if (SysConfig.USER_ID.isEmpty()) {
            startActivity(new Intent(this, LoginActivity.class));//登录
        } else {
            startActivity(new Intent(mContext, VIPActivity.class).putExtra("pay", "VIP").putExtra("ProductId", ((VipItemView) v).getData().getProductId()));
        }
    }
}
