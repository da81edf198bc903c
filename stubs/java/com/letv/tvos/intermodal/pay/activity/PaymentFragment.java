package com.letv.tvos.intermodal.pay.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.letv.tvos.intermodal.pay.PayManager;
import com.letv.tvos.intermodal.pay.http.parameter.CommonCreateOrderParameter;
import com.letv.tvos.intermodal.pay.model.PaymentModel;
import com.letv.tvos.intermodal.res.ResourceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Stand-in for the pay screen's payment pane (WeChat, Alipay, bank card): names the chosen method
 * and the order being paid, which stays unpaid. It also answers the screen's Back: the screen may
 * close.
 */
public class PaymentFragment extends Fragment {
    public static final String TAG = "PaymentFragment";
    private TextView text;

    public static PaymentFragment newInstance() {
        return new PaymentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        text = new TextView(inflater.getContext());
        EventBus.getDefault().register(this);
        return text;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onPayment(PaymentModel model) {
        CommonCreateOrderParameter order = PayManager.getInstance().getOrder();
        text.setText(order == null ? model.name + "：没有待支付的订单"
                : model.name + "：" + order.getProductName() + " ￥" + order.getProductPrice() + "，未支付");
    }

    @Subscribe
    public void onMessage(String message) {
        if (ResourceUtils.getString("EVENT_BUS_BACK_PRESSED").equals(message)) {
            EventBus.getDefault().post(ResourceUtils.getString("EVENT_BUS_SUPER_BACK_PRESSED"));
        }
    }
}
