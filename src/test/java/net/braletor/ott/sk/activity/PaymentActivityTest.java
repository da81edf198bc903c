package net.braletor.ott.sk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

import net.braletor.ott.sk.R;
import java.net.URL;

import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.model.PayMsgBean;
import stub.AppHost;
import stub.PayArea;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    @Before
    public void setUp() {
        AppHost.install();
    }

    /** Starts the payment page with an offer built as the detail screen builds it. */
    private static PaymentActivity open(String orderUrl) {
        PayMsgBean msg = new PayMsgBean();
        msg.setContentId("c1");
        msg.setTitle("流浪星球");
        msg.setOldPrice("原价:10元");
        msg.setNowPrice("会员价:5元");
        msg.setDescription("单片购买，7天内有效");
        msg.setProductId("S1");
        msg.setSinglePayUrl(orderUrl);
        Bundle bundle = new Bundle();
        bundle.putSerializable("pay_msg", msg);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class).putExtras(bundle);
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
    }

    /** A single-title purchase opens with its title and the order QR. */
    @Test
    public void singleTitlePurchaseOpensWithItsTitle() throws Exception {
        String orderUrl = AppHost.server.base + "/h5/vipOrder?pid=S1&guid=" + AppConfig.GUID + "&userId=u1";
        PaymentActivity activity = open(orderUrl);

        assertEquals("流浪星球", ((TextView) activity.findViewById(R.id.pay_title_tv)).getText().toString());
        assertEquals("会员价:5元", ((TextView) activity.findViewById(R.id.pay_now_price_tv)).getText().toString());
        assertEquals(orderUrl, QrText.of((ImageView) activity.findViewById(R.id.pay_code_img)));
    }

    /** Paid by a test's own call, the single title's "buy" push (a Slot event) closes the page. */
    @Test
    public void theBuyPushOfTheTitleClosesThePage() throws Exception {
        PaymentActivity activity = open(AppHost.server.base + "/h5/vipOrder?pid=S1&guid=" + AppConfig.GUID + "&userId=u1");
        new URL(QrText.of((ImageView) activity.findViewById(R.id.pay_code_img))).openStream().close();
        assertFalse(activity.isFinishing());

        PayArea.current.pay("u1-S1");

        assertTrue(AppHost.waitFor(activity::isFinishing, 5000));
    }
}
