/*
 * Shows the service's contact details, fetched from the server, alongside this device's
 * identifiers, and opens the user agreement in a full-screen popup. onCreate binds the views,
 * wires the underlined agreement link to showPopupAgreeMent and calls initData. initData queues a
 * GET on the shared App.VRequestQueue. A reply with code 0 has its data parsed by fastjson into an
 * AboutUsBean, which FillDataIntoUI writes into the views. Because the device fields are filled in
 * the same method, they appear only after such a successful reply.
 */
package net.braletor.ott.sk.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.app.App;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.model.AboutUsBean;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.request.GetRequest;
import net.braletor.ott.sk.request.HttpAddress;
import app.util.DeviceUtils;
import net.braletor.ott.sk.utils.GlideUtils;
import net.braletor.ott.sk.tools.PhoneUtils;
import net.braletor.ott.sk.tools.Utils;

public class AboutUsActivity extends BaseActivity {

	private ImageView qr_code;
	private TextView tv_tel;
	private TextView tv_website;
	private RelativeLayout ll_qq;
	private TextView qq;
	private String TAG = "AboutUsActivity";
	private TextView tv_mac;
	private TextView tv_machine_id;
	private RelativeLayout root;
	private TextView tv_addressMac;
	/**
	 * Replaced by a new PopupWindow on every tap of the agreement link.
	 */
	private PopupWindow popupWindow;
	private TextView tv_version_code;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		root = (RelativeLayout) findViewById(R.id.root);
		tv_version_code = (TextView) findViewById(R.id.tv_version_code);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_website = (TextView) findViewById(R.id.tv_wesite);
		qq = (TextView) findViewById(R.id.tv_qq);
		ll_qq = (RelativeLayout) findViewById(R.id.ll_qq);
		tv_mac = (TextView) findViewById(R.id.tv_mac);
		tv_machine_id = (TextView) findViewById(R.id.tv_machine_id);
		qr_code = (ImageView) findViewById(R.id.qr_code);
		tv_addressMac = (TextView) findViewById(R.id.tv_addressMac);
		final TextView tv_protocol = (TextView) findViewById(R.id.tv_protocal);
		// Gives the agreement link the initial focus when the screen opens.
		tv_protocol.requestFocus();
		// setFlags replaces every paint flag with the underline flag alone, so anti-aliasing has
		// to be switched back on in the next line.
		tv_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_protocol.getPaint().setAntiAlias(true);
		tv_protocol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupAgreeMent();
			}
		});
		initData();
	}

	/**
	 * When the code is not 0 or parsing yields null, nothing is written and the layout's default
	 * texts stay visible.
	 */
	private void initData() {
		GetRequest getRequest = new GetRequest(HttpAddress.ABOUT_US, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d(TAG, response);
				ResultModel re = new ResultModel(response);
				if (re.getCode() == 0) {
					net.braletor.ott.sk.model.AboutUsBean responseBean = JSON.parseObject(re.getData(), net.braletor.ott.sk.model.AboutUsBean.class);
					if (responseBean != null) {
						FillDataIntoUI(responseBean);
					}
				}
			}
		});
		App.VRequestQueue.add(getRequest);
	}

	/**
	 * 填充数据
	 *
	 * @param data
	 */
	private void FillDataIntoUI(AboutUsBean data) {
		// Empty server fields are skipped, so the layout's placeholder text stays instead of being
		// blanked.
		if (!TextUtils.isEmpty(data.telephone)) {
			tv_tel.setText(data.telephone);
		}

		if (!TextUtils.isEmpty(data.website)) {
			tv_website.setText(data.website);
		}

		if (!"".equals(data.qq)) {
			qq.setText(data.qq);
		}

		if (!TextUtils.isEmpty(data.url)) {
			GlideUtils.setImage(getApplicationContext(), data.url, qr_code);
		}

		// Appending "" turns SysConfig.UUID into text whatever its type is. A null value would
		// show as the text "null".
		tv_machine_id.setText(SysConfig.UUID + "");
		tv_version_code.setText("V" + DeviceUtils.getVersionName(Utils.context));
		tv_mac.setText(PhoneUtils.getMac());
		tv_addressMac.setText(PhoneUtils.getLocalEthernetMacAddress());
	}

	/**
	 *
	 * 显示用户协议
	 */
	private void showPopupAgreeMent() {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(this).inflate(R.layout.pop_agreement, null);
		// The popup is sized to fill the whole window. Making it focusable lets it, rather than
		// the activity, receive key input.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);

		final WebView pop_agree = (WebView) contentView.findViewById(R.id.pop_agree);
		// A transparent page background lets the dialog_bg drawable set on the popup show through.
		pop_agree.setBackgroundColor(Color.TRANSPARENT);
		pop_agree.loadUrl(HttpAddress.SK_AGREEMENT);

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false consumes no touch, so every event goes on to the popup's normal
				// handling.
				return false;
			}
		});

		// 设置好参数之后再show
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));
		// root only provides the window to attach to. Because the popup fills the parent, the zero
		// offsets with horizontal centering cover the screen.
		popupWindow.showAtLocation(root, Gravity.CENTER_HORIZONTAL, 0, 0);
	}

}
