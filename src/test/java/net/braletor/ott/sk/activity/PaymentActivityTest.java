/*
 * Follows payment flows through PaymentActivity, VIPActivity, UserCenterActivity and
 * JMGOPayActivity. A page shows a QR with an order URL, the test requests that URL to create the
 * order on the AppHost server, and PayArea.pay settles it. The server's "buy" push must then reach
 * the open page. Order keys pair the user with the product, as u1-S1003 or u1001-level1, matching
 * the pid or level in the requested URL. setUp logs in u1 through AppConfig.USER_ID; some tests
 * also set SysConfig.USER_ID, and tearDown clears both static fields.
 */
package net.braletor.ott.sk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.ui.fragment.AlipayFragment;
import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.constant.SysConfig;
import stub.AppHost;
import stub.PayArea;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PaymentActivityTest {

    @Before
    public void setUp() {
        AppHost.install();
        // PaymentActivity builds its order URL with AppConfig's user, which is why u1 appears in
        // the QR checked below.
        AppConfig.USER_ID = "u1";
    }

    @After
    public void tearDown() {
        AppHost.closeAll();
        AppConfig.USER_ID = "";
        // Both static user ids are cleared, since tests set either one and a leftover login would
        // change the next test's pages.
        SysConfig.USER_ID = "";
    }

    /** The detail of a single-purchase title: "buy" and then "single purchase" start the payment page. */
    private static PaymentActivity buyFromTheDetail(String contentId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailsActivity.class).putExtra("contentId", contentId);
        // setup() runs create, start and resume. The buy button is pressed only after both
        // stateInfo and baseInfo have loaded.
        MovieDetailsActivity detail = Robolectric.buildActivity(MovieDetailsActivity.class, intent).setup().get();
        assertTrue(AppHost.waitFor(() -> detail.stateInfo != null && detail.baseInfo != null, 10000));
        detail.findViewById(R.id.btn_buy_member).performClick();
        // The purchase-choice dialog is recognised by its ib_single button; choosing single
        // purchase starts PaymentActivity at once.
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ib_single) != null, 10000));
        Dialog purchase = ShadowDialog.getLatestDialog();
        purchase.findViewById(R.id.ib_single).performClick();
        Intent pay = shadowOf(detail).getNextStartedActivity();
        // The returned page is already created and resumed, so its views can be read straight
        // away.
        return Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
    }

    @Test
    public void singleTitlePurchaseOpensWithItsTitle() throws Exception {
        PaymentActivity page = buyFromTheDetail("M1003");

        assertEquals("星海行者", ((TextView) page.findViewById(R.id.pay_title_tv)).getText().toString());
        // The price shows as 6 with no decimals, and the QR URL carries product id S1003, the
        // device GUID and user u1.
        assertEquals("6", ((TextView) page.findViewById(R.id.pay_now_price_tv)).getText().toString());
        assertEquals(AppHost.server.base + "/h5/vipOrder?pid=S1003&guid=" + AppConfig.GUID + "&userId=u1",
                QrText.of((ImageView) page.findViewById(R.id.pay_code_img)));
    }

    /** Paid by a test's own call, the title's "buy" push (a Slot event) closes the page. */
    @Test
    public void theBuyPushOfTheTitleClosesThePage() throws Exception {
        PaymentActivity page = buyFromTheDetail("M1003");
        // Requesting the QR's URL creates the order u1-S1003. The page is checked to be open
        // first, so the later close can only come from the push.
        new URL(QrText.of((ImageView) page.findViewById(R.id.pay_code_img))).openStream().close();
        assertFalse(page.isFinishing());

        PayArea.current.pay("u1-S1003");

        assertTrue(AppHost.waitFor(page::isFinishing, 10000));
    }

    /** The older VIP page: its first tier's order, paid by a test's own call, comes back as the "buy" push, and the page shows its pay-success dialog. */
    @Test
    public void theBuyPushShowsTheOlderVipPagesPaySuccessDialog() throws Exception {
        SysConfig.USER_ID = "u1";
        // VIPActivity builds its first tier's QR from the user in SysConfig, set to u1 just above.
        VIPActivity page = AppHost.start(VIPActivity.class, new Intent(RuntimeEnvironment.getApplication(), VIPActivity.class));
        ImageView code = page.findViewById(R.id.vip_img_code);
        assertTrue(AppHost.waitFor(() -> code.getDrawable() != null, 10000));
        new URL(QrText.of(code)).openStream().close();

        // Level 1 is the first tier, so the order key pairs u1 with level1.
        PayArea.current.pay("u1-level1");

        // The pay-success dialog is recognised by its btn_confirm view and must still be showing.
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null, 10000));
    }

    /** The older user centre: a single title's "buy" push, paid by a test's own call, reloads its purchases, which now hold the title. */
    @Test
    public void theBuyPushOfATitleReloadsTheOlderUserCentresPurchases() throws Exception {
        SysConfig.USER_ID = "u1";
        UserCenterActivity centre = AppHost.start(UserCenterActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class));
        centre.findViewById(R.id.rb1).requestFocus(); // the first tab, as the D-pad reaches it
        // The purchases block existing and gone shows the tab has loaded the empty list before the
        // order is made.
        assertTrue(AppHost.waitFor(() -> centre.findViewById(R.id.rl_usercenter_buyed) != null
                && centre.findViewById(R.id.rl_usercenter_buyed).getVisibility() == View.GONE, 10000)); // no purchases yet
        // The order URL is requested directly, without any page showing its QR, to create the
        // order u1-S1003.
        new URL(AppHost.server.base + "/h5/vipOrder?pid=S1003&guid=" + AppConfig.GUID + "&userId=u1").openStream().close();

        PayArea.current.pay("u1-S1003");

        RecyclerView bought = centre.findViewById(R.id.rv_usercenter_buyed);
        // The push reloads the centre's purchases, and the new purchase is the only child, holding
        // the film's title.
        assertTrue(AppHost.waitFor(() -> bought.getChildCount() == 1, 10000));
        assertEquals("星海行者", ((TextView) bought.getChildAt(0).findViewById(R.id.tv_history_name)).getText().toString());
    }

    /** The older user centre, opened before its user became a member: the tier's "buy" push shows the tier and its end. */
    @Test
    public void theBuyPushOfATierShowsTheOlderUserCentresMembershipEnd() throws Exception {
        SysConfig.USER_ID = "u1001";
        UserCenterActivity centre = AppHost.start(UserCenterActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class));
        centre.findViewById(R.id.rb1).requestFocus(); // the first tab, as the D-pad reaches it
        assertTrue(AppHost.waitFor(() -> centre.findViewById(R.id.tv_usercenter_phone) != null
                && ((TextView) centre.findViewById(R.id.tv_usercenter_phone)).length() > 0, 10000));
        TextView end = centre.findViewById(R.id.tv_gold_end);
        // u1001 is not yet a member, so the end date starts hidden.
        assertEquals(View.GONE, end.getVisibility());
        new URL(AppHost.server.base + "/h5/vipOrder?guid=" + AppConfig.GUID + "&userId=u1001&level=1").openStream().close();

        PayArea.current.pay("u1001-level1");

        assertTrue(AppHost.waitFor(() -> end.getVisibility() == View.VISIBLE, 10000));
        // Only the text's suffix is checked, not the date before it.
        assertTrue(end.getText().toString().endsWith("到期"));
    }

    /** Channel 224's pay screen (nothing in this version starts it): the Alipay page gets the stand-in's order, which stays unpaid; after three minutes the order is invalid. */
    @Test
    public void theAlipayPageGetsTheOrderThatExpires() throws Exception {
        // The intent supplies product P12, an empty content id and the product name the Alipay
        // fragment shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JMGOPayActivity.class)
                .putExtra("productId", "P12").putExtra("contentId", "").putExtra("title", "连续包年");
        JMGOPayActivity page = AppHost.start(JMGOPayActivity.class, intent);
        AlipayFragment ali = null;
        // The fragment is found by type among the support fragment manager's fragments; if none is
        // attached, order stays null and the wait throws.
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AlipayFragment) {
                ali = (AlipayFragment) fragment;
            }
        }
        // A final copy is needed because the lambda cannot capture ali, which the loop reassigns.
        AlipayFragment order = ali;
        // The order id u1-P12 appears in the fragment's arguments only once the order reply has
        // arrived.
        assertTrue(AppHost.waitFor(() -> "u1-P12".equals(order.getArguments().getString("orderId")), 10000));
        assertEquals("连续包年", order.getArguments().getString("productName"));
        // The price 198 is not among the intent's extras, so it must come from the order reply.
        assertEquals("198", order.getArguments().getString("productPrice"));
        // The codeUrl reply still reports state unpaid, since this test never calls PayArea.pay.
        try (InputStream in = new URL(order.getArguments().getString("codeUrl")).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"state\":\"unpaid\""));
        }

        // idleFor moves the main looper's clock forward three minutes and runs the delayed tasks
        // due by then, so the expiry fires without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        Dialog invalid = ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.order_invalid), ((TextView) invalid.findViewById(R.id.tv_message)).getText().toString());
        // Confirming the invalid-order dialog finishes the page at once, with no looper idle
        // needed before the check.
        invalid.findViewById(R.id.btn_confirm).performClick();
        assertTrue(page.isFinishing());
    }
}
