package com.letv.tvos.intermodal.pay.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.letv.core.scaleview.ScaleButton;
import com.letv.tvos.intermodal.res.ResourceUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Stand-in for the pay screen's Letv-coin pane: one button that opens the coin shop (CoinActivity);
 * focused, it tells the screen to mark the coin method as chosen.
 */
public class CoinFragment extends Fragment {
    public static final String TAG = "CoinFragment";

    public static CoinFragment newInstance() {
        return new CoinFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScaleButton recharge = new ScaleButton(inflater.getContext());
        recharge.setText("乐币充值");
        recharge.setOnClickListener(v -> CoinActivity.launch(getActivity()));
        recharge.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                EventBus.getDefault().post(ResourceUtils.getString("EVENT_BUS_COIN_FRAGMENT_FOCUSED"));
            }
        });
        return recharge;
    }
}
