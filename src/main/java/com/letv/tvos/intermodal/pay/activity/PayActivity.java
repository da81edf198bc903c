/*
 * Runs the payment screen. It requests the available payment methods and turns each one into a
 * focusable button. The focused button decides which of two stacked fragments is visible. Key
 * events, back presses, the focused PaymentModel and focus hand-off strings all travel over the
 * default EventBus. The load-failure dialog answers through onConfirm and onCancel, which either
 * retry or report a failure to PayManager's listener and finish.
 */
package com.letv.tvos.intermodal.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.letv.core.log.Logger;
import com.letv.core.scaleview.ScaleButton;
import com.letv.core.scaleview.ScaleLinearLayout;
import com.letv.coresdk.callback.RequestCallback;
import com.letv.tvos.intermodal.resource.ResourceIds;
import com.letv.tvos.intermodal.base.BaseActivity;
import com.letv.tvos.intermodal.pay.PayManager;
import com.letv.tvos.intermodal.pay.dialog.PayDialogs;
import com.letv.tvos.intermodal.pay.util.ListUtils;
import com.letv.tvos.intermodal.pay.http.request.PaymentsRequest;
import com.letv.tvos.intermodal.pay.http.parameter.PaymentsParameter;
import com.letv.tvos.intermodal.pay.listener.OnCommonListener;
import com.letv.tvos.intermodal.pay.model.PaymentModel;
import com.letv.tvos.intermodal.pay.model.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class PayActivity extends BaseActivity implements View.OnFocusChangeListener, OnCommonListener {

	public static final Logger logger = new Logger("PayActivity ");

	public static void start(Context context) {
		logger.log("open");
		if (context != null) {
			Intent intent = new Intent(context, PayActivity.class);
			context.startActivity(intent);
		}
	}

	public ScaleLinearLayout paymentContainer;
	/**
	 * The last payment button that gained focus. It stays null until the first button is focused,
	 * and the coin-fragment focus messages use it.
	 */
	public ScaleButton focusedPaymentButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.log("onCreate");
		setContentView(ResourceIds.getLayout("le_activity_pay"));
		// Paired with the unregister call in onDestroy; keep both calls on the same instance.
		EventBus.getDefault().register(this);

		paymentContainer = (ScaleLinearLayout) findViewById(ResourceIds.getId("payments"));

		PaymentFragment paymentFragment = PaymentFragment.newInstance();
		CoinFragment coinFragment = CoinFragment.newInstance();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Both fragments share the frameLayout container. switchFragment finds them again by these
		// tags, so the tags must match in both places.
		transaction.add(ResourceIds.getId("frameLayout"), paymentFragment, PaymentFragment.TAG);
		transaction.add(ResourceIds.getId("frameLayout"), coinFragment, CoinFragment.TAG);
		transaction.hide(paymentFragment);
		transaction.hide(coinFragment);
		transaction.commit();

		loadPayments();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		PayManager.release();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key event is broadcast on the bus before normal dispatch. The return value still
		// comes from the default dispatch.
		EventBus.getDefault().post(event);
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		// Default back handling does not run here. The activity closes by back only when
		// superOnBackPressed receives the super-back message.
		EventBus.getDefault().post(ResourceIds.getString("EVENT_BUS_BACK_PRESSED"));
	}

	@Subscribe
	public void superOnBackPressed(String message) {
		// This receives every String posted on the bus, including the back-pressed message this
		// activity posts itself. Any other string is ignored.
		if (ResourceIds.getString("EVENT_BUS_SUPER_BACK_PRESSED").equals(message))
			super.onBackPressed();
	}

	@Subscribe
	public void setPaymentFocusedOrSelected(String message) {
		// While the coin fragment holds focus, the last payment button stays marked as selected.
		// When the coin fragment gives up focus, focus returns to that button. Before any button
		// is focused, both cases do nothing.
		if (ResourceIds.getString("EVENT_BUS_COIN_FRAGMENT_FOCUSED").equals(message)) {
			if (focusedPaymentButton != null) {
				focusedPaymentButton.setSelected(true);
			}
		} else if (ResourceIds.getString("EVENT_BUS_COIN_FRAGMENT_UNFOCUSED").equals(message)) {
			if (focusedPaymentButton != null) {
				focusedPaymentButton.requestFocus();
			}
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			// populatePayments is the only place this listener is registered, so both casts hold.
			// Clearing the selected state undoes the highlight left from the coin fragment.
			focusedPaymentButton = (ScaleButton) view;
			view.setSelected(false);
			switchFragment((PaymentModel) view.getTag());
		}
	}

	/**
	 * WX, ALI and CNY switch to the payment fragment and VC to the coin fragment. Other codes, or
	 * a target fragment that is already visible, leave the layout unchanged. A null model does
	 * nothing, but any non-null model is posted on the event bus before the code is checked.
	 */
	private void switchFragment(PaymentModel model) {
		if (model != null) {

			EventBus.getDefault().post(model);
			FragmentManager fm = getSupportFragmentManager();

			PaymentFragment paymentFragment = (PaymentFragment) fm.findFragmentByTag(PaymentFragment.TAG);
			CoinFragment coinFragment = (CoinFragment) fm.findFragmentByTag(CoinFragment.TAG);
			FragmentTransaction transaction = null;

			if ("WX".equals(model.code) || "ALI".equals(model.code) || "CNY".equals(model.code)) {
				if (paymentFragment == null || !paymentFragment.isHidden()) {
					return;
				}
				transaction = fm.beginTransaction();
				transaction.hide(coinFragment);
				transaction.show(paymentFragment);

			} else if ("VC".equals(model.code)) {
				if (coinFragment == null || !coinFragment.isHidden()) {
					return;
				}
				transaction = fm.beginTransaction();
				transaction.hide(paymentFragment);
				transaction.show(coinFragment);

			} else {
				return;
			}
			// commitAllowingStateLoss lets the switch run after the activity's state has been
			// saved, where commit would throw.
			transaction.commitAllowingStateLoss();
		}
	}

	private void loadPayments() {
		PaymentsRequest request = new PaymentsRequest(this, new RequestCallback() {

			@Override
			public void onResult(int what, String message, String extra, Object result) {
				if (result != null) {
					Response response = (Response) result;
					// Only a non-null Response with code 10000 counts as success. A null result or
					// any other code falls through to the load-failed dialog.
					if (response.getCode() == 10000) {
						List<PaymentModel> list = (List<PaymentModel>) response.getData();

						updatePayments(PayActivity.this, list);
						return;
					}
				}
				PayDialogs.showLoadFailedDialog(PayActivity.this, PayActivity.this);
			}
		});
		PaymentsParameter parameter = new PaymentsParameter();
		request.execute(parameter.combineBaseParams());
	}

	//populate payment list
	private void populatePayments(List<PaymentModel> list) {
		if (!ListUtils.isEmpty(list)) {
			// Buttons go in at increasing indexes from 0, and null models are skipped without
			// using an index. For example, [null, WX, VC] puts WX at index 0 and VC at index 1.
			int i = 0;
			for (PaymentModel model : list) {
				if (model != null) {
					ScaleButton button = (ScaleButton) LayoutInflater.from(PayActivity.this).inflate(ResourceIds.getLayout("le_layout_payment"), null);
					int height = ResourceIds.getDimen("dimen_56dp");
					int margin = ResourceIds.getDimen("dimen_18dp");
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
					params.bottomMargin = margin;
					button.setLayoutParams(params);
					button.setTag(model);
					button.setText(model.name);
					button.setOnFocusChangeListener(this);
					paymentContainer.addView(button, i++);
				}
			}
		}
		if (paymentContainer.getChildCount() > 0) {
			// Focusing the first child fires onFocusChange, so the first method picks the visible
			// fragment. With no children, both fragments stay hidden.
			paymentContainer.getChildAt(0).requestFocus();
		}
	}

	public static void updatePayments(PayActivity activity, List list) {
		activity.populatePayments(list);
	}

	@Override
	public void onConfirm(int i) {
		// 1 retries the request. 2 reports failure code 102 to the PayManager listener, if one is
		// set, and closes the screen. Other values do nothing.
		if (i == 1) {
			loadPayments();
		} else if (i == 2) {
			if (PayManager.getListener() != null) {
				PayManager.getListener().onLePayFailure(102, "取消支付");
			}
			finish();
		}
	}

	@Override
	public void onCancel(int i) {
		// Only 1 is handled: it reports failure code 101 to the listener, if one is set, and
		// finishes. Other values leave the screen open.
		if (i == 1) {
			if (PayManager.getListener() != null) {
				PayManager.getListener().onLePayFailure(101, "数据加载失败");
			}
			finish();
		}
	}

}
