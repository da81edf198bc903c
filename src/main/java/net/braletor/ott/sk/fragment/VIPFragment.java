/*
 * Shows the VIP products of the account center with a payment QR code for each, on a screen driven
 * by remote-control focus. onCreateView registers with EventBus, finds the views and requests the
 * account-center data. The response drives initViewData, which shows one or two product switches,
 * and init2Dpic, which builds two QR bitmaps from the order URL plus each product's level. Moving
 * focus between the switches swaps the shown product image and QR bitmap. Payment-success and
 * login events re-run initData, and a D-pad up press routed in through childDispatch sends focus
 * back to the host activity.
 */
package net.braletor.ott.sk.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.UserCenterActivity;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.event.LoginMessageEvent;
import net.braletor.ott.sk.event.PayVipSuccessEvent;
import net.braletor.ott.sk.model.AccountCenterInfo;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.request.HttpAddress;
import net.braletor.ott.sk.request.PostRequest;
import app.util.QrBitmapUtils;
import net.braletor.ott.sk.utils.ShowUtils;
import net.braletor.ott.sk.utils.ToastUtils;
import net.braletor.ott.sk.view.FullScreenDialog;

/**
 * VIP商品
 */

public class VIPFragment extends Fragment implements View.OnFocusChangeListener {
    private static String TAG = VIPFragment.class.getSimpleName();
    private LinearLayout llSwitchNormal;
    private LinearLayout llSwitchWhiteGold;
    private ImageView mImgVipNormal;
    private ImageView mImgVipWhite;
    private ImageView mImgCode;
    /**
     * Created in onCreateView before initData shows it. Every response and error callback
     * dismisses it, but only while it is still showing.
     */
    private Dialog loading;
    private AccountCenterInfo centerInfo;
    private LinearLayout mVipLlCode;
    /**
     * Filled by init2Dpic on each successful response; onFocusChange and initViewData copy one of
     * them into mImgCode.
     */
    private Bitmap mBitmapNormal;
    private Bitmap mBitmapWhite;
    private TextView mVipTvPay;
    private View view;
    /**
     * Set in init2Dpic to the order URL plus "&level=" and the first product's level; codesUrl
     * does the same with the second product's level.
     */
    private String codeUrl = "";//获得二维码路径
    private String codesUrl = "";//获得二维码路径

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration lasts until onDestroy; the two onEventMainThread methods receive the
        // events.
        EventBus.getDefault().register(this);
        view = inflater.inflate(R.layout.fragment_vip, container, false);
        // loading must exist before initData runs, because initData calls show on it first.
        this.loading = ShowUtils.showLoading(getActivity());
        // Views are looked up before the request is queued, so the response callback can use them.
        initView();
        initData();
        llSwitchNormal.setNextFocusUpId(R.id.rb2);
        llSwitchNormal.setOnFocusChangeListener(this);
        llSwitchWhiteGold.setOnFocusChangeListener(this);
        setFocus();
        return view;
    }

    private void setFocus() {
        // Acts only when the launching intent's "from" extra equals DETAIL; focus is requested 500
        // ms later.
        if ("DETAIL".equals(getActivity().getIntent().getStringExtra("from"))) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment may have been removed during the delay, and then getActivity
                    // could no longer be used.
                    if (!isAdded()) {
                        return;
                    }
                    String buyWay = getActivity().getIntent().getStringExtra("buyWay");
                    // "white" focuses the white-gold switch and "yellow" the normal one; any other
                    // value leaves focus where it is.
                    switch (buyWay) {
                        case "white":
                            llSwitchWhiteGold.requestFocus();
                            break;
                        case "yellow":
                            llSwitchNormal.requestFocus();
                            break;
                    }
                }
            },500);
        }
    }

    private void initView() {
        llSwitchNormal = (LinearLayout) view.findViewById(R.id.switch_normal);
        llSwitchWhiteGold = (LinearLayout) view.findViewById(R.id.switch_whitegold);
        mImgVipNormal = (ImageView) view.findViewById(R.id.img_vip_normal);
        mImgVipWhite = (ImageView) view.findViewById(R.id.img_vip_white);
        mImgCode = (ImageView) view.findViewById(R.id.img_code);
        mVipTvPay = (TextView) view.findViewById(R.id.vip_tv_pay);
        mVipLlCode = (LinearLayout) view.findViewById(R.id.vip_ll_code);

    }


    /**
     * Posts userId and guid to PERSON_CENTER. Only a response with code 0 fills the views; any
     * response or error dismisses the loading dialog.
     */
    private void initData() {
        loading.show();
        Map<String, String> params = new HashMap<>();
        params.put("userId", SysConfig.USER_ID);
        params.put("guid", SysConfig.UUID);
        // Volley delivers both callbacks on the main thread, so they can touch views directly.
        StringRequest req = new PostRequest(HttpAddress.PERSON_CENTER, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // ResultModel is read only for its code; the same raw string is then parsed a
                // second time into AccountCenterInfo.
                ResultModel resultModel = new ResultModel(response);
                //获取接口成功后
                if (resultModel.getCode() == 0) {
                    centerInfo = JSON.parseObject(response, AccountCenterInfo.class);
                    initViewData(centerInfo);
                    //当有黄金会员时
                    if (llSwitchNormal.getVisibility() == View.VISIBLE) {
                        llSwitchWhiteGold.setNextFocusUpId(R.id.switch_normal);
                    }else if (llSwitchNormal.getVisibility() == View.GONE){
                        llSwitchWhiteGold.setNextFocusUpId(R.id.rb2);
                    }
                    if (loading != null && loading.isShowing()) loading.dismiss();
                } else if (loading != null && loading.isShowing()) {
                    loading.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The shared error handler runs first, then the dialog is dismissed.
                PostRequest.errorListener.onErrorResponse(error);
                if (loading != null && loading.isShowing()) loading.dismiss();
            }
        });
        App.VRequestQueue.add(req);
    }

    private void initViewData(AccountCenterInfo centerInfo) {
        List<AccountCenterInfo.DataBean.ViewBean.ProductsLevelBean> products = centerInfo.getData().getView().getProductsLevel();
        // With no products the QR area is hidden, both switches are gone, and no QR bitmaps are
        // built.
        if (products == null || products.size() == 0) {
            mVipLlCode.setVisibility(View.INVISIBLE);
            llSwitchNormal.setVisibility(View.GONE);
            llSwitchWhiteGold.setVisibility(View.GONE);
            return;
        }
        // The bitmaps are created before any branch below puts one of them into mImgCode.
        init2Dpic(centerInfo);//生成二维码
        mVipLlCode.setVisibility(View.VISIBLE);
        // With one product, level 1 shows only the normal switch and level 2 only the white-gold
        // one. Any other level changes no switch visibility.
        if (products.size() == 1) {
            if (products.get(0).getLevel() == 1) {
                llSwitchWhiteGold.setVisibility(View.GONE);
                llSwitchNormal.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(products.get(0).getImageUrl()).into(mImgVipNormal);
                mImgVipNormal.setVisibility(View.VISIBLE);
                mImgCode.setImageBitmap(mBitmapNormal);
            } else if (products.get(0).getLevel() == 2) {
                llSwitchNormal.setVisibility(View.GONE);
                llSwitchWhiteGold.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(products.get(0).getImageUrl()).into(mImgVipWhite);
                mImgVipWhite.setVisibility(View.VISIBLE);
                mImgCode.setImageBitmap(mBitmapWhite);
            }
        } else {
            // With two or more products, the first image goes to the normal view and the second to
            // the white-gold view. The white-gold view stays hidden until its switch gets focus,
            // and the first product's QR code is shown.
            llSwitchNormal.setVisibility(View.VISIBLE);
            llSwitchWhiteGold.setVisibility(View.VISIBLE);
            mImgVipWhite.setVisibility(View.GONE);
            mImgVipNormal.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(products.get(0).getImageUrl()).into(mImgVipNormal);
            Glide.with(getActivity()).load(products.get(1).getImageUrl()).into(mImgVipWhite);
            mImgCode.setImageBitmap(mBitmapNormal);
        }


    }

    /**
     * EventBus calls this on the main thread for each posted PayVipSuccessEvent; the dialog
     * appears only while the fragment is visible.
     */
    public void onEventMainThread(PayVipSuccessEvent event) {
        if (event != null) {//支付成功
            if (isVisible()) {
                showPaySuccessDialog();
            }

        }
    }

    private void showPaySuccessDialog() {
        final Dialog dialog = FullScreenDialog.getInstance(getActivity(), R.layout.dialog_pay_success);
        dialog.show();
        View btnClose = dialog.findViewById(R.id.btn_confirm);
        // The confirm button reloads the data, moves focus to rb2 if the fragment is still
        // visible, then closes the dialog.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新请求数据
                initData();
                if (isVisible()) {
                    getActivity().findViewById(R.id.rb2).requestFocus();
                }
                dialog.dismiss();
            }
        });
    }

    public void onEventMainThread(LoginMessageEvent event) {
        if (null != event) {
            // Flag 1 shows a toast, reloads and moves focus to rb2 while visible; flag 2 reloads
            // silently; other values are ignored.
            if (event.getLoginFlag() == 1) {
                ToastUtils.showShortToast("登录成功");
                initData();
                if (isVisible()) {
                    getActivity().findViewById(R.id.rb2).requestFocus();
                }
            } else if (event.getLoginFlag() == 2) {
                initData();
            }
        }
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The code checks which switch holds focus and ignores v and hasFocus. When focus leaves
        // both switches, the current image and QR code stay in place.
        if (llSwitchWhiteGold.isFocused()) {
            mImgVipNormal.setVisibility(View.GONE);
            mImgVipWhite.setVisibility(View.VISIBLE);
            mVipLlCode.setVisibility(View.VISIBLE);
            mImgCode.setImageBitmap(mBitmapWhite);
        } else if (llSwitchNormal.isFocused()) {
            mImgVipWhite.setVisibility(View.GONE);
            mImgVipNormal.setVisibility(View.VISIBLE);
            mVipLlCode.setVisibility(View.VISIBLE);
            mImgCode.setImageBitmap(mBitmapNormal);
        }
    }

    private void init2Dpic(AccountCenterInfo centerInfo) {
        // Example: order URL "U" with levels 1 and 2 gives codeUrl "U&level=1" and codesUrl
        // "U&level=2". codesUrl gets the second level only when there are exactly two products.
        codeUrl = centerInfo.getData().getOrderUrl() + "&level=" + centerInfo.getData().getView().getProductsLevel().get(0).getLevel();
        // With a single product, codesUrl uses the same URL as codeUrl.
        if (centerInfo.getData().getView().getProductsLevel().size() == 2) {
            codesUrl = centerInfo.getData().getOrderUrl() + "&level=" + centerInfo.getData().getView().getProductsLevel().get(1).getLevel();
        } else {
            codesUrl = codeUrl;
        }
        // Both codes are drawn at 400 by 400 and replace the bitmaps from any earlier response.
        mBitmapNormal = QrBitmapUtils.createQrCode(codeUrl, 400, 400, null);
        mBitmapWhite = QrBitmapUtils.createQrCode(codesUrl, 400, 400, null);
    }

    /**
     * The host passes key events in. Only an ACTION_DOWN of D-pad up is acted on, and it casts the
     * activity to UserCenterActivity, so the fragment must be hosted there.
     */
    public void childDispatch(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        ((UserCenterActivity)getActivity()).setALLRGFocus();
                        break;
                    default:
                        break;
                }
            }
    }
}
