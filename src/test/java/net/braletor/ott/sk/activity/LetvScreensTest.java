/*
 * Starts the Letv SDK's pay, coin shop, coin order and login screens by intent through
 * AppHost.start, and checks what each one shows against the Letv pay server whose URLs start at
 * AppHost.server.base. The coin order test moves Robolectric's main looper clock forward to let
 * the screen poll, then shows that leaving closes the screen once the order has been paid by the
 * test's own call. The login test follows the dialog into LeLoginActivity and reads the cancel
 * result it sets.
 */
package net.braletor.ott.sk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import com.letv.tvos.intermodal.login.activity.LeLoginActivity;
import com.letv.tvos.intermodal.login.activity.LeLoginDialogActivity;
import com.letv.tvos.intermodal.pay.activity.CoinActivity;
import com.letv.tvos.intermodal.pay.activity.CoinRechargeActivity;
import com.letv.tvos.intermodal.pay.activity.PayActivity;
import com.letv.tvos.intermodal.pay.http.parameter.CoinOrderParameter;
import com.letv.tvos.intermodal.pay.model.IntentParam;
import net.braletor.ott.sk.R;
import stub.AppHost;
import stub.LetvArea;

/** The Letv SDK's login and pay screens, started by intent as the SDK starts them, on the stand-in's Letv pay server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LetvScreensTest {

    @Before
    public void setUp() {
        AppHost.install();
    }

    @After
    public void tearDown() {
        AppHost.closeAll();
    }

    @Test
    public void thePayScreenListsThePaymentMethods() {
        PayActivity pay = AppHost.start(PayActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayActivity.class));
        ViewGroup payments = pay.findViewById(R.id.payments);
        // Three payment methods arrive as child views; the first one takes focus when shown and
        // the last one is the coin method.
        assertTrue(AppHost.waitFor(() -> payments.getChildCount() == 3, 10000));
        assertEquals("微信支付", ((TextView) payments.getChildAt(0)).getText().toString());
        assertTrue(payments.getChildAt(0).isFocused());
        assertEquals("乐币支付", ((TextView) payments.getChildAt(2)).getText().toString());
    }

    @Test
    public void theCoinShopListsItsPackagesAndABuyOpensTheOrder() {
        CoinActivity shop = AppHost.start(CoinActivity.class, new Intent(RuntimeEnvironment.getApplication(), CoinActivity.class));
        ViewGroup rows = shop.findViewById(R.id.parent_scroll);
        assertTrue(AppHost.waitFor(() -> rows.getChildCount() == 2, 10000));
        // In each row, child 1 is the package card; the second row's child 1 is present but
        // INVISIBLE.
        View first = ((ViewGroup) rows.getChildAt(0)).getChildAt(1);
        assertEquals("金钻x300", ((TextView) first.findViewById(R.id.coin_numbers)).getText().toString());
        assertEquals("加赠30金钻", ((TextView) first.findViewById(R.id.coin_give_numbers)).getText().toString());
        assertEquals(View.INVISIBLE, ((ViewGroup) rows.getChildAt(1)).getChildAt(1).getVisibility());

        first.performClick();
        Intent order = shadowOf(shop).getNextStartedActivity();
        assertEquals(CoinRechargeActivity.class.getName(), order.getComponent().getClassName());
        // The order screen receives the clicked package's product id, 102, inside the IntentParam
        // extra "parameter".
        assertEquals("102", ((IntentParam) order.getSerializableExtra("parameter")).mCoinOrderParameter.getProductId());
    }

    /** The order stays unpaid while the screen polls; Back asks to leave. Only paid by the test's own call does "paid" close it. */
    @Test
    public void aCoinOrderShowsItsQrAndStaysUnpaid() throws Exception {
        IntentParam param = new IntentParam();
        // Product id, name and price are given directly, so the order screen needs no shop.
        param.mCoinOrderParameter = new CoinOrderParameter("103", "金钻x680", "68", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoinRechargeActivity.class).putExtra("parameter", param);
        CoinRechargeActivity page = AppHost.start(CoinRechargeActivity.class, intent);
        // The QR drawable appears once the order exists, and only then do the order number and QR
        // text have values.
        assertTrue(AppHost.waitFor(() -> page.qrCodeView.getDrawable() != null, 10000));
        assertEquals("金钻x680", page.productNameView.getText().toString());
        assertEquals("金额：￥68", page.productPriceView.getText().toString());
        assertEquals("订单号：LE100001", page.orderNumberView.getText().toString());
        assertEquals(AppHost.server.base + "/letv/h5/pay?orderNo=LE100001", QrText.of((ImageView) page.qrCodeView));

        // Advancing the looper clock by 10 s runs any status polls scheduled on the main thread;
        // the waitFor that follows only sleeps 1 s for background work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        AppHost.waitFor(() -> false, 1000);
        assertFalse(page.isFinishing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Back does not finish the screen; it shows an AlertDialog asking whether to leave.
        page.onBackPressed();
        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(page.isFinishing());

        // The order is paid before the positive button is clicked, so leaving then finds it paid
        // and the screen finishes.
        LetvArea.current.pay("LE100001");
        leave.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(page::isFinishing, 10000));
    }

    /** The login dialog shows its form; its login opens the Letv login, which no account answers: Back reports it cancelled. */
    @Test
    public void theLoginDialogShowsItsFormAndTheLoginCanOnlyBeCancelled() {
        LeLoginDialogActivity dialog = AppHost.start(LeLoginDialogActivity.class, new Intent(RuntimeEnvironment.getApplication(), LeLoginDialogActivity.class));
        assertEquals("登录", ((Button) dialog.findViewById(R.id.login)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.back).getVisibility());

        dialog.findViewById(R.id.login).performClick();
        // The dialog starts the login for a result, so the intent is read from the for-result
        // record.
        Intent login = shadowOf(dialog).getNextStartedActivityForResult().intent;
        assertEquals(LeLoginActivity.class.getName(), login.getComponent().getClassName());
        LeLoginActivity screen = AppHost.start(LeLoginActivity.class, login);
        assertFalse(screen.isFinishing());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Back on the login screen finishes it with result code 12 and an intent carrying
        // error_code 10000 and a cancel message.
        assertEquals(12, shadowOf(screen).getResultCode());
        assertEquals(10000, shadowOf(screen).getResultIntent().getIntExtra("error_code", 0));
        assertEquals("取消登录", shadowOf(screen).getResultIntent().getStringExtra("error_message"));
    }
}
