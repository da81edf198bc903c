/*
 * Registers on the default EventBus in initViews and unregisters in onDestroy, so a Slot or Token
 * event posted while the page exists closes it. initViews reads the PayMsgBean from the intent and
 * fills four text views. It then either hides the QR image or draws a 400 by 400 code for the
 * single-pay URL.
 */
package net.braletor.ott.sk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.event.Slot;
import app.event.Token;
import app.ui.base.BaseActivity;
import app.util.QrBitmapUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.PayMsgBean;

/**
 * Payment page of one offer, started with the Bundle "pay_msg" (a PayMsgBean): a single title from
 * the detail and live screens, or a VIP product on channel 232. It shows the title, prices and
 * description, and the order QR code when the offer carries a single-pay URL. The page closes when
 * the purchase push arrives as a Slot or Token event.
 */
public class PaymentActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_payment;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // The extra is required: without it payMsg is null and the first getter call below throws.
        PayMsgBean payMsg = (PayMsgBean) getIntent().getSerializableExtra("pay_msg");
        ((TextView) findViewById(R.id.pay_title_tv)).setText(payMsg.getTitle());
        ((TextView) findViewById(R.id.pay_old_price_tv)).setText(payMsg.getOldPrice());
        ((TextView) findViewById(R.id.pay_now_price_tv)).setText(payMsg.getNowPrice());
        ((TextView) findViewById(R.id.pay_desc_tv)).setText(payMsg.getDescription());
        ImageView qrImage = findViewById(R.id.pay_code_img);
        if (TextUtils.isEmpty(payMsg.getSinglePayUrl())) {
            // GONE rather than INVISIBLE, so the layout closes up the space where the code would
            // be.
            qrImage.setVisibility(View.GONE);
        } else {
            qrImage.setImageBitmap(QrBitmapUtils.createQrCode(payMsg.getSinglePayUrl(), 400, 400, null));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering keeps events from reaching the destroyed activity; registration happened
        // once, in initViews.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Slot event) {
        // Any event of this type closes the page; its contents are not checked.
        finish();
    }

    @Subscribe
    public void onEventMainThread(Token event) {
        finish();
    }
}
