package net.braletor.ott.sk.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.PayMsgBean;
import stub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    @Before
    public void setUp() {
        AppHost.install();
    }

    /** A single-title purchase, started as the detail screen starts it, opens with its title and order QR. */
    @Test
    public void singleTitlePurchaseOpensWithItsTitle() throws Exception {
        PayMsgBean msg = new PayMsgBean();
        msg.setContentId("c1");
        msg.setTitle("流浪星球");
        msg.setOldPrice("原价:10元");
        msg.setNowPrice("会员价:5元");
        msg.setDescription("单片购买，7天内有效");
        msg.setProductId("S1");
        String orderUrl = AppHost.server.base + "/h5/vipOrder?userId=u1&pid=S1";
        msg.setSinglePayUrl(orderUrl);
        Bundle bundle = new Bundle();
        bundle.putSerializable("pay_msg", msg);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class).putExtras(bundle);

        ActivityController<PaymentActivity> controller = Robolectric.buildActivity(PaymentActivity.class, intent).setup();
        PaymentActivity activity = controller.get();

        assertEquals("流浪星球", ((TextView) activity.findViewById(R.id.pay_title_tv)).getText().toString());
        assertEquals("会员价:5元", ((TextView) activity.findViewById(R.id.pay_now_price_tv)).getText().toString());
        assertEquals(orderUrl, QrText.of((ImageView) activity.findViewById(R.id.pay_code_img)));
        controller.destroy();
    }
}
