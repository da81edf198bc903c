/*
 * Shows a payment page built from the fragment's arguments: a QR code for codeUrl, an item name
 * and a formatted price. onCreateView inflates the layout and binds the views through initView.
 * Later, each onResume schedules initContent, which sets the prompt and background and then writes
 * the argument data into those views. initView must therefore have run before initContent, and the
 * lifecycle order of onCreateView before onResume guarantees this.
 */
package app.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.NumberFormatter;
import app.util.QrBitmapUtils;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;

public class AlipayFragment extends Fragment {

    //支付二维码图片
    public ImageView payCodeIV;
    //名字
    public TextView nameTV;
    //金额
    public TextView priceTV;

    public View mRootView;

    //初始化View
    public final void initView() {
        // The views are bound once per inflated layout. initData writes into all three, so this
        // must run before initContent.
        payCodeIV = mRootView.findViewById(R.id.pay_code_img);
        nameTV = mRootView.findViewById(R.id.name_tv);
        priceTV = mRootView.findViewById(R.id.price);
    }

    /**
     * 设置title
     */
    public final void initTitle() {
        //文字
        TextView promptTV = mRootView.findViewById(R.id.pay_prompt);
        promptTV.setText(getText(R.string.zfb_pay_prompt));
        //背景
        LinearLayout linearLayout = mRootView.findViewById(R.id.pay_code_bg);
        linearLayout.setBackgroundResource(R.drawable.pay_img);
    }

    /**
     * 设置初始化的信息
     */
    public final void initData() {
        if (getArguments() != null) {
            // A key missing from the Bundle gives null here. A missing isSinglePay reads false,
            // which selects productName for the name line.
            String packageTitle = getArguments().getString("title");
            String qrCode = getArguments().getString("codeUrl");
            String productName = getArguments().getString("productName");
            String productPrice = getArguments().getString("productPrice");

            boolean isSingleVideoPay = getArguments().getBoolean("isSinglePay");
            // Example: with isSinglePay true and title "A", the name line shows "A". With
            // isSinglePay false, it shows productName instead.
            if (isSingleVideoPay) {
                //单视频购买
                nameTV.setText(packageTitle);
            } else {
                //影视会员或连续包月
                nameTV.setText(productName);
            }

            // The price must be a whole-number string such as "1990", because Long.parseLong
            // throws NumberFormatException on text like "19.90". When the key is absent, priceTV
            // keeps its text from the layout.
            if (productPrice != null) {
                Long price = Long.parseLong(productPrice);
                String format = NumberFormatter.format(price);
                priceTV.setText(App.getAppContext().getString(R.string.pay_num, format));
            }

            // A new 448 by 448 pixel QR bitmap is generated on every call, which means once per
            // resume.
            Bitmap qrCodeBitmap = QrBitmapUtils.createQrCode(qrCode, 448, 448, null);
            payCodeIV.setBackgroundResource(R.drawable.radius_small_bg);
            payCodeIV.setImageBitmap(qrCodeBitmap);
        }
    }

    /**
     * 初始化界面
     */
    public final void initContent() {
        // The title comes first and then the data. Both only touch views already bound by initView
        // or found in the root view.
        initTitle();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //填充布局
        mRootView = inflater.inflate(R.layout.fragment_alipay, container, false);
        // Runs here, before any onResume, so the views exist when the delayed content task fills
        // them.
        initView();

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAdded()) {
            // The content is filled in 600 ms after every resume, so it is rebuilt each time the
            // page returns. isAdded is checked again when the task runs.
            new Handler().postDelayed(() -> {
                if (isAdded()) {
                    initContent();
                }
            }, 600);
        }
    }
}
