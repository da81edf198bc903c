/*
 * Creates a payment order for the coin product passed in the launch intent, shows the order
 * details and a QR code of its pay URL, and polls the order status through PayManager until the
 * user pays or leaves. When an order is created, the views are filled, the QR bitmap is built on a
 * background thread, this activity is registered as the result listener and polling starts.
 * PayManager's timer calls onStartTimerTask on each tick to query status, and onStopTimerTask to
 * dim the code and show a refresh hint. pendingAction records why a status query was sent, so
 * queryCallback can pick the follow-up, and the field is reset to 0 after every response. Dialog
 * buttons come back through onConfirm, onCancel and the result callbacks, each keyed by an integer
 * which.
 */
package com.letv.tvos.intermodal.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.letv.core.log.Logger;
import com.letv.core.scaleview.ScaleImageView;
import com.letv.core.scaleview.ScaleTextView;
import com.letv.core.utils.SharedPreferencesManager;
import com.letv.core.utils.StringUtils;
import com.letv.core.utils.ThreadUtils;
import com.letv.coresdk.async.TaskCallBack;
import com.letv.coresdk.utils.NetWorkTypeUtils;
import com.letv.tvos.intermodal.base.BaseActivity;
import com.letv.tvos.intermodal.pay.dialog.DialogHelper;
import com.letv.tvos.intermodal.pay.dialog.PayDialogHelper;
import com.letv.tvos.intermodal.pay.http.parameter.CoinOrderParameter;
import com.letv.tvos.intermodal.pay.http.parameter.CommonCreateOrderParameter;
import com.letv.tvos.intermodal.pay.http.parameter.QueryOrderParameter;
import com.letv.tvos.intermodal.pay.http.request.CreateOrderRequest;
import com.letv.tvos.intermodal.pay.http.request.OrderStatusRequest;
import com.letv.tvos.intermodal.pay.listener.OnCommonListener;
import com.letv.tvos.intermodal.pay.listener.OnPayResultListener;
import com.letv.tvos.intermodal.pay.listener.TimerTaskCallback;
import com.letv.tvos.intermodal.pay.model.Code;
import com.letv.tvos.intermodal.pay.model.IntentParam;
import com.letv.tvos.intermodal.pay.model.OrderModel;
import com.letv.tvos.intermodal.pay.model.OrderStatusModel;
import com.letv.tvos.intermodal.pay.model.Response;
import com.letv.tvos.intermodal.pay.util.BitmapProcessor;
import com.letv.tvos.intermodal.pay.util.PayManager;
import com.letv.tvos.intermodal.pay.util.QrCodeGenerator;
import com.letv.tvos.intermodal.res.ResourceUtils;

/**
 * 商品支付（二维码）界面
 * 
 */
public class CoinRechargeActivity extends BaseActivity implements OnCommonListener, OnPayResultListener, TimerTaskCallback {

	public static final Logger LOG = new Logger("CoinRechargeActivity");

	public ScaleImageView qrCodeView;
	public ScaleTextView productNameView;
	public ScaleTextView orderNumberView;
	public ScaleTextView productPriceView;
	public ScaleTextView accountView;
	public ScaleTextView refreshTipsView;

	/**
	 * Set when order creation succeeds. While it is null, a back press exits right away.
	 */
	public OrderModel orderModel;
	/**
	 * Records who sent the status query: 0 is a timer poll, 1 is a back press, 2 is a confirm in
	 * dialog 2.
	 */
	public int pendingAction = 0;

	public String qrCodeUrl;
	/**
	 * Set to true when polling stops and the code is dimmed. It is cleared again when a new bitmap
	 * is shown.
	 */
	public boolean qrCodeLoaded;

	public static void launch(Context context, IntentParam prepareData) {
		if(context == null) {
			return;
		}
		Intent i = new Intent(context, CoinRechargeActivity.class);
		// IntentParam travels as a Serializable extra, matching getSerializableExtra on the
		// receiving side.
		i.putExtra("parameter", prepareData);
		context.startActivity(i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayout("le_activity_coin_recharge"));
		bindViews();
		createOrder();
	}

	private void bindViews() {
		productNameView = (ScaleTextView)findViewById(ResourceUtils.getId("productName"));
		productPriceView = (ScaleTextView)findViewById(ResourceUtils.getId("productPrice"));
		orderNumberView = (ScaleTextView)findViewById(ResourceUtils.getId("orderNumber"));
		accountView = (ScaleTextView)findViewById(ResourceUtils.getId("account"));
		qrCodeView = (ScaleImageView)findViewById(ResourceUtils.getId("qrCode"));
		refreshTipsView = (ScaleTextView)findViewById(ResourceUtils.getId("refreshQrCodeTips"));
	}

	/**
	 * With no network, the retry dialog is shown and its confirm (which 0) calls this method
	 * again. If the extra or its order parameter is missing, nothing is requested.
	 */
	private void createOrder() {
		if(!NetWorkTypeUtils.isNetAvailable(this)) {
			DialogHelper.showRetryDialog(this, this);
			return;
		}
		// Stops any earlier polling before a new order replaces the old one.
		PayManager.release();
		CoinOrderParameter param = null;
		if(getIntent().getSerializableExtra("parameter") != null) {
			IntentParam prepareData = (IntentParam)getIntent().getSerializableExtra("parameter");
			param = prepareData.mCoinOrderParameter;
			if(param != null) {
				new CreateOrderRequest(this, createOrderCallback()).start(param.combineParams());
			}
		}
	}

	/**
	 * Code 0 with order data counts as success. Code 0 without data is reported as 101. Any other
	 * code is passed with the server message as the fallback text. Every failure ends in the
	 * payment error dialog.
	 */
	private TaskCallBack createOrderCallback() {
		return new TaskCallBack() {
			// 得到创建订单的响应：code与msg
			@Override
			public void onResult(int requestId, String response, String reserveResponse, Object obj) {
				int errorCode;
				String errorMsg;
				if(obj != null) {
					Response bean = (Response)obj;
					if(bean.getCode() == 0) {
						// 创建订单成功
						orderModel = (OrderModel)bean.getData();
						if(orderModel != null) {
							fillOrderInfo(orderModel.getTotalPrice(), orderModel.getOrderNo());
							generateQrCode(orderModel.getPayUrl());
							// The listener is registered before polling starts, so the first timer
							// callback already reaches this activity.
							PayManager.getInstance().setResultListener(CoinRechargeActivity.this);
							PayManager.getInstance().startPolling();
							return;
						} else {
							// 服务器数据错误
							errorCode = 101;
							errorMsg = Code.getMessage(errorCode, "数据加载失败");
						}
					} else {
						// 创建订单失败
						errorCode = bean.getCode();
						errorMsg = Code.getMessage(errorCode, bean.getMsg());
					}
				} else {
					// 服务器数据错误
					errorCode = 101;
					errorMsg = Code.getMessage(errorCode, "数据加载失败");
				}
				LOG.log("创建订单失败：" + errorCode + "  " + errorMsg);
				PayDialogHelper.showPaymentErrorDialog(CoinRechargeActivity.this, errorCode, errorMsg, CoinRechargeActivity.this);
			}
		};
	}

	/**
	 * The product name comes from the launch intent, not from the response. Price, account and
	 * order number are formatted into their resource templates only when present. The account is
	 * read from the stored user_name value.
	 */
	private void fillOrderInfo(String price, String orderNumber) {
		if(getIntent().getSerializableExtra("parameter") != null) {
			IntentParam prepareData = (IntentParam)getIntent().getSerializableExtra("parameter");
			CommonCreateOrderParameter param = prepareData.mCoinOrderParameter;
			if(param != null) {
				productNameView.setText(param.getProductName());
			}
		}
		if(!StringUtils.equalsNull(price)) {
			price = String.format(ResourceUtils.getString("le_product_price"), price);
			productPriceView.setText(price);
		}
		String account = SharedPreferencesManager.getString("user_name", null);
		if(!StringUtils.equalsNull(account)) {
			account = String.format(ResourceUtils.getString("le_current_account"), account);
			accountView.setText(account);
		}
		if(!StringUtils.equalsNull(orderNumber)) {
			orderNumber = String.format(ResourceUtils.getString("le_order_number"), orderNumber);
			orderNumberView.setText(orderNumber);
		}
	}

	private void generateQrCode(final String payUrl) {
		if(!StringUtils.equalsNull(payUrl)) {
			qrCodeUrl = payUrl;
			// Encoding runs off the UI thread, and the bitmap is applied on it. The code is 280dp
			// wide with a 10dp margin. If encoding fails, the view keeps its previous image.
			ThreadUtils.startRunInSingleThread(new Runnable() {

				@Override
				public void run() {
					int width = ResourceUtils.getDimen("dimen_280dp");
					int margin = ResourceUtils.getDimen("dimen_10dp");
					try {
						final Bitmap bitmap = QrCodeGenerator.generate(payUrl, width, margin);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// 刷新二维码
								refreshTipsView.setVisibility(View.GONE);
								qrCodeView.setImageBitmap(bitmap);
								qrCodeLoaded = false;
							}
						});
					} catch(Exception e) {
						// 创建二维码失败
						LOG.log("创建二维码失败");
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	public void onCancel(int which) {
		// which 0 closes the screen. which 2 resumes polling only if the code has not been dimmed
		// yet.
		switch(which) {
			case 0:
				finish();
				break;
			case 2:
				if(!qrCodeLoaded) {
					PayManager.getInstance().setResultListener(CoinRechargeActivity.this);
					PayManager.getInstance().startPolling();
				}
				break;
		}
	}

	@Override
	public void onConfirm(int which) {
		// which 0 retries order creation. which 2 queries status with pendingAction 2 and relies
		// on orderModel being set.
		switch(which) {
			case 0:
				createOrder();
				break;
			case 2:
				pendingAction = 2;
				queryOrderStatus(orderModel.getMerchantNo(), orderModel.getOrderNo(), orderModel.getSign());
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Stops polling first. If an order exists, its status is checked with pendingAction 1, so
		// a paid order still shows the success dialog instead of the screen just closing.
		PayManager.release();
		if(orderModel != null) {
			// 支付中途退出
			pendingAction = 1;
			queryOrderStatus(orderModel.getMerchantNo(), orderModel.getOrderNo(), orderModel.getSign());
		} else {
			// 放行
			super.onBackPressed();
		}
	}

	/**
	 * 订单未支付或查询失败时的处理
	 */
	private void showFailureDialog() {
		// A timer poll (0) shows nothing, so an unpaid order keeps polling quietly. A back press
		// (1) asks to confirm cancelling. A confirm from dialog 2 is routed as result 3, which
		// finishes the screen.
		switch(pendingAction) {
			case 1:
				// 支付中途退出
				DialogHelper.showCancelDialog(this, this);
				break;
			case 2:
				onResultCancel(3, 0, null);
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the poller so timer callbacks stop reaching a destroyed activity.
		PayManager.release();
	}

	@Override
	public void onResultConfirm(int which) {
		// which 0 closes the screen after success. which 2 and 3 create a new order.
		switch(which) {
			case 0:
				finish();
				break;
			case 2:
			case 3:
				createOrder();
				break;
		}
	}

	@Override
	public void onResultCancel(int which, int errorCode, String errorMsg) {
		switch(which) {
			case 2:
			case 3:
				finish();
				break;
		}
	}

	@Override
	public void onStartTimerTask() {
		// Each timer tick queries the status, but only once an order exists.
		if(orderModel != null) {
			queryOrderStatus(orderModel.getMerchantNo(), orderModel.getOrderNo(), orderModel.getSign());
		}
	}

	@Override
	public void onStopTimerTask() {
		// Replaces the code with a processed copy of its bitmap and shows the refresh hint, which
		// the centre key then acts on. The cast holds because generateQrCode sets the image with
		// setImageBitmap.
		if(qrCodeView.getDrawable() != null) {
			qrCodeLoaded = true;
			Bitmap qr = BitmapProcessor.process(((BitmapDrawable)qrCodeView.getDrawable()).getBitmap());
			qrCodeView.setImageBitmap(qr);
			// 显示刷新提示
			refreshTipsView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 查询订单状态的回调
	 *
	 */
	public TaskCallBack queryCallback = new TaskCallBack() {

		// 查询订单状态的响应：code与msg
		@Override
		public void onResult(int requestId, String response, String reserveResponse, Object obj) {
			if(obj != null) {
				Response bean = (Response)obj;
				if(bean.getCode() == 0) {
					// 查询结果成功
					OrderStatusModel data = (OrderStatusModel)bean.getData();
					if(data != null) {
						// Status 1 means paid. A poll or back-press query stops polling and shows
						// the success dialog with the total price, or "0" without an order. A
						// query from dialog 2 closes the screen instead. The success event is
						// posted in every case.
						if(data.getStatus() == 1) {
							// 支付成功
							switch(pendingAction) {
								case 0:
								case 1:
									PayManager.release();
									PayDialogHelper.showPaymentDialog(CoinRechargeActivity.this, orderModel == null ? "0" : orderModel.getTotalPrice(), CoinRechargeActivity.this);
									break;
								case 2:
									onResultConfirm(0);
									break;
							}
							org.greenrobot.eventbus.EventBus.getDefault().post(ResourceUtils.getString("EVENT_BUS_COIN_RECHARGE_SUCCESS"));
						} else {
							// 支付未成功
							showFailureDialog();
						}
					}
				} else {
					// 查询订单失败
					int errorCode = bean.getCode();
					String errorMsg = bean.getMsg();
					LOG.log("查询订单失败：" + errorCode + "\t" + errorMsg);
					showFailureDialog();
				}
			} else {
				// 查询订单失败
				LOG.log("查询订单失败：数据加载失败");
				showFailureDialog();
			}
			// Reached on every path, including code 0 with no data, so the next query starts from
			// the timer-poll state.
			pendingAction = 0;
		}
	};

	private void queryOrderStatus(String merchantNo, String orderNo, String sign) {
		// The query is signed with the merchant number, order number and sign from the created
		// order.
		QueryOrderParameter param = new QueryOrderParameter(merchantNo, orderNo, sign);
		new OrderStatusRequest(this, queryCallback).start(param.combineParams());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only while the refresh hint is visible: polling restarts and the same pay URL is encoded
		// again, which hides the hint. The key is still passed on to super.
		if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER && refreshTipsView.getVisibility() == View.VISIBLE) {
			PayManager.release();
			PayManager.getInstance().setResultListener(CoinRechargeActivity.this);
			PayManager.getInstance().startPolling();
			generateQrCode(qrCodeUrl);
		}
		return super.onKeyDown(keyCode, event);
	}
}
