package com.letv.tvos.intermodal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.letv.tvos.intermodal.login.listener.LeLoginCallback;
import com.letv.tvos.intermodal.pay.http.parameter.CpCreateOrderParameter;
import com.letv.tvos.intermodal.pay.http.parameter.LetvCreateOrderParameter;
import com.letv.tvos.intermodal.pay.listener.OnLePayListener;
import com.letv.tvos.intermodal.pay.listener.OnLeVipListener;

/**
 * 乐视碟片Sdk的对外接口
 */
public class LeIntermodalSdk {
    /**
     * volatile is needed for the double-checked locking in getInstance, so that a thread reading a
     * non-null reference also sees the instance fully constructed.
     */
    public static volatile LeIntermodalSdk sLeIntermodalSdk;

    /**
     * 乐视碟片Sdk的实现类的代理对象
     */
    public LeIntermodalSdkImpl mLeIntermodalSdkImpl = null;

    /**
     * Lazily creates the shared instance. The second null check inside the lock stops two threads
     * that both passed the first check from each creating an instance.
     */
    public static LeIntermodalSdk getInstance() {
        if (sLeIntermodalSdk == null) {
            synchronized (LeIntermodalSdk.class) {
                if (sLeIntermodalSdk == null) {
                    sLeIntermodalSdk = new LeIntermodalSdk();
                }
            }
        }
        return sLeIntermodalSdk;
    }

    /**
     * The constructor is public, so extra instances can still be made with new. Each gets its own
     * implementation object, and getInstance only ever returns the shared one.
     */
    public LeIntermodalSdk() {
        // Every public method of this class forwards to this object, so it is created here rather
        // than on first use.
        this.mLeIntermodalSdkImpl = new LeIntermodalSdkImpl();
    }

    /**
     * 初始化。
     * 
     * @param context
     */
    public void init(Context context) {
        mLeIntermodalSdkImpl.init(context);
    }

    /**
     * 初始化。
     * 
     * @param context
     * @param appId
     *            appId
     * @param appKey
     *            appKey
     */
    public void init(Context context, String appId, String appKey) {
        mLeIntermodalSdkImpl.init(context, appId, appKey);
    }

    /**
     * 设置log日志是否开启
     * 
     * @param debug
     */
    public void setDebug(boolean debug) {
        mLeIntermodalSdkImpl.setDebug(debug);
    }

    /**
     * 登录
     * 
     * @param activity
     * @param callback
     */
    public void login(Activity activity, LeLoginCallback callback) {
        mLeIntermodalSdkImpl.login(activity, callback);
    }

    /**
     * 获取会员信息
     * 
     * @param context
     * @param callback
     */
    public void getLeVipStatus(Context context, OnLeVipListener callback) {
        mLeIntermodalSdkImpl.getLeVipStatus(context, callback);
    }

    /**
     * 支付乐视的商品
     * 
     * @param context
     * @param parameter
     * @param listener
     */
    @Deprecated
    public void payLetv(Context context, LetvCreateOrderParameter parameter, OnLePayListener listener) {
        mLeIntermodalSdkImpl.payLetv(context, parameter, listener);
    }

    /**
     * 该方法已废弃，不做任何事
     */
    @Deprecated
    public void quit() {

    }

    /**
     * 支付CP商品
     * 
     * @param context
     * @param parameter
     * @param listener
     */
    @Deprecated
    public void payCp(Context context, CpCreateOrderParameter parameter, OnLePayListener listener) {
        mLeIntermodalSdkImpl.payCp(context, parameter, listener);
    }

    /**
     * 支付CP商品
     * 
     * @param context
     * @param cpOrderId
     *            CP订单号
     * @param productRate
     *            充值金额
     * @param productPortalUrl
     *            产品主页地址
     * @param productCode
     *            商品ID
     * @param productNum
     *            数量
     * @param payNotifyUrl
     *            支付信息通知地址
     * @param listener
     */
    public void payCp(Context context, String cpOrderId, String productRate, String productPortalUrl,
            String productCode, int productNum, String payNotifyUrl, OnLePayListener listener) {
        mLeIntermodalSdkImpl.payCp(context, cpOrderId, productRate, productPortalUrl, productCode, productNum,
                payNotifyUrl, listener);
    }

    /**
     * 支付CP商品，数量为1
     * 
     * @param context
     * @param cpOrderId
     *            CP订单号
     * @param productRate
     *            充值金额
     * @param productPortalUrl
     *            产品主页地址
     * @param productCode
     *            商品ID
     * @param payNotifyUrl
     *            支付信息通知地址
     * @param listener
     */
    public void payCp(Context context, String cpOrderId, String productRate, String productPortalUrl,
            String productCode, String payNotifyUrl, OnLePayListener listener) {
        // Convenience overload that always passes a productNum of 1 to the full payCp.
        payCp(context, cpOrderId, productRate, productPortalUrl, productCode, 1, payNotifyUrl, listener);
    }

    /**
     * 在Activity中需要重写{@link Activity}的{@code onActivityResult()}，将结果传递到这里。
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding, results of activities started for login or payment never reach
        // the implementation.
        mLeIntermodalSdkImpl.onActivityResult(requestCode, resultCode, data);
    }
}
