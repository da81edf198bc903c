/*
 * Shows a payment page built from the fragment's arguments: a QR code for codeUrl, an item name
 * and a formatted price. onCreateView inflates the layout and binds the views. Each onResume then
 * calls initContent directly, which sets the prompt and background and writes the argument data
 * into the bound views.
 */
package app.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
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

public class WxPayFragment extends Fragment {
    public View rootView;

    public ImageView payCodeIV;
    public TextView nameTV;
    public TextView priceTV;

    public final void initView() {
        // The views are bound once per inflated layout. initData writes into all three, so this
        // must run before initContent.
        payCodeIV = rootView.findViewById(R.id.pay_code_img);
        nameTV = rootView.findViewById(R.id.name_tv);
        priceTV = rootView.findViewById(R.id.price);
    }

    public final void initTitle() {
        //文字
        TextView promptTV = rootView.findViewById(R.id.pay_prompt);
        promptTV.setText(getText(R.string.wx_pay_prompt));
        //背景
        LinearLayout linearLayout = rootView.findViewById(R.id.pay_code_bg);
        linearLayout.setBackgroundResource(R.drawable.pay_img);
    }


    public final void initData() {
        if (getArguments() != null) {
            // A key missing from the Bundle gives null. A missing isSinglePay reads false, so
            // productName is shown.
            String packageTitle = getArguments().getString("title");
            String qrCode = getArguments().getString("codeUrl");
            String productName = getArguments().getString("productName");
            String productPrice = getArguments().getString("productPrice");
            boolean isSingleVideoPay = getArguments().getBoolean("isSinglePay");

            if (isSingleVideoPay) {
                //单视频购买
                nameTV.setText(packageTitle);
            } else {
                //影视会员或连续包月
                nameTV.setText(productName);
            }

            if (productPrice != null) {
                // The price has to be a whole-number string such as "1990", because Long.parseLong
                // throws NumberFormatException otherwise. When the key is absent, the price line
                // is left unchanged.
                Long price = Long.parseLong(productPrice);
                String format = NumberFormatter.format(price);
                priceTV.setText(App.getAppContext().getString(R.string.pay_num, format));
            }

            // A new 448 by 448 pixel QR bitmap is generated each time this runs.
            Bitmap qrCodeBitmap = QrBitmapUtils.createQrCode(qrCode, 448, 448, null);
            payCodeIV.setBackgroundResource(R.drawable.radius_small_bg);
            payCodeIV.setImageBitmap(qrCodeBitmap);
        }
    }

    public final void initContent() {
        initTitle();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //填充布局
        rootView = inflater.inflate(R.layout.fragment_wxpay, container, false);
        initView();

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Content is refilled on every resume with no delay, so the QR bitmap is regenerated each
        // time the page comes back.
        if (isAdded()) {
            initContent();
        }
    }
}
