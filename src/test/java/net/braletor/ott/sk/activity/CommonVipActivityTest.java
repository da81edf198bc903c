/*
 * Drives CommonVipActivity under Robolectric the way users reach it, then checks several things:
 * the product cards, the order QR of the focused card, where a click leads on each channel
 * (AppConfig.SPID) and login state, and the VIP crown after an order is paid. AppConfig's fields
 * are static and shared by every test, so setUp sets the user, channel and cached user info before
 * each test and tearDown puts them back. open builds the screen and blocks until all three cards
 * are laid out, so tests can take view holders by position right after it. The QR text is decoded
 * through QrText and fetched over HTTP to read the order state the server reports.
 */
package net.braletor.ott.sk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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

import com.alibaba.fastjson.JSON;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.model.PayMsgBean;
import stub.AppHost;
import stub.PayArea;

/**
 * Every test runs on a 960x540 dp landscape mdpi configuration, so the screens resolve their
 * landscape resources at that size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CommonVipActivityTest {

    @Before
    public void setUp() {
        AppHost.install();
        // "u1" is the id that reappears as userId=u1 in the expected QR URLs.
        AppConfig.USER_ID = "u1";
        AppConfig.SPID = "100";
        // Cleared so that aBuyPushMakesTheAppShowTheUserAsVip can wait for the user centre to load
        // it again.
        AppConfig.userInfo = null;
    }

    @After
    public void tearDown() {
        AppHost.closeAll();
        // Reset because these static fields outlive the test instance and would leak a login or a
        // channel into the next test.
        AppConfig.USER_ID = "";
        AppConfig.SPID = "100";
    }

    /** Opens the screen as the user centre does and waits for the stand-in's products. */
    private CommonVipActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonVipActivity.class).putExtra("jump", "VIP");
        CommonVipActivity activity = Robolectric.buildActivity(CommonVipActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.common_vip_rv);
        // waitFor returns false after 10000 ms without the condition; card() depends on this wait,
        // because findViewHolderForAdapterPosition returns null for a position that is not laid
        // out.
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3, 10000));
        return activity;
    }

    /** On channel 232 every screen reports the task's top activity (the device knows it; Robolectric has no tasks). */
    private static void onTopOfTheTask(Class<?> screen) {
        // A single fake task whose top component is the given screen;
        // ShadowActivityManager.setTasks makes getRunningTasks report only this task.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), screen);
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));
    }

    private static View card(CommonVipActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.common_vip_rv);
        // Only valid after open's wait; an unlaid position gives a null holder and a
        // NullPointerException here.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.vip_rl_root);
    }

    private static String fetch(String url) throws Exception {
        // The stream is closed by try-with-resources even if reading fails, and the whole body is
        // read as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void listsTheProductsAndShowsTheOrderQrOfTheFocusedOne() throws Exception {
        CommonVipActivity activity = open();
        assertEquals("连续包年", ((TextView) activity.findViewById(R.id.vip_tv_product)).getText().toString());

        // Focus, not a click, is what fills the code panel on the standard channel.
        card(activity, 0).requestFocus();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.vip_ll_code).getVisibility());
        assertEquals("178", ((TextView) activity.findViewById(R.id.vip_pay_tv)).getText().toString());
        assertEquals("已减20元", ((TextView) activity.findViewById(R.id.vip_minus_tv)).getText().toString());
        String qr = QrText.of((ImageView) activity.findViewById(R.id.vip_code_img));
        // For a logged-in user the QR carries guid, userId and the focused product's pid and did
        // (P12 and D20 for the first card).
        assertEquals(AppHost.server.base + "/h5/vipOrder?guid=" + AppConfig.GUID + "&userId=u1&pid=P12&did=D20", qr);
    }

    @Test
    public void theOrderStaysUnpaid() throws Exception {
        CommonVipActivity activity = open();
        card(activity, 1).requestFocus();
        String qr = QrText.of((ImageView) activity.findViewById(R.id.vip_code_img));

        // The phone opens the order behind the QR; nothing pays it.
        assertTrue(fetch(qr).contains("\"state\":\"unpaid\""));
        // The condition is never true, so this only waits 1.5 s, giving any payment polling time
        // to run before the state is read again.
        AppHost.waitFor(() -> false, 1500);
        assertTrue(fetch(qr).contains("\"state\":\"unpaid\""));
        Dialog latest = ShadowDialog.getLatestDialog();
        // Either no dialog ever showed, or the latest one is not the confirmation dialog that
        // carries btn_confirm.
        assertTrue(latest == null || latest.findViewById(R.id.btn_confirm) == null);
        assertFalse(activity.isFinishing());
    }

    /** From the user centre: the order is paid by a test's own call, and the "buy" push shows the user as VIP. */
    @Test
    public void aBuyPushMakesTheAppShowTheUserAsVip() throws Exception {
        // Building the user centre first makes it load user info, and with no VIP the crown starts
        // GONE.
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        View crown = user.findViewById(R.id.user_iv_vip_crown);
        assertTrue(AppHost.waitFor(() -> AppConfig.userInfo != null, 10000));
        assertEquals(View.GONE, crown.getVisibility());
        user.findViewById(R.id.user_rl_vip).performClick();
        // Reusing the intent the user centre started gives CommonVipActivity exactly the extras
        // that screen sends.
        Intent next = shadowOf(user).getNextStartedActivity();
        CommonVipActivity activity = Robolectric.buildActivity(CommonVipActivity.class, next).setup().get();
        RecyclerView list = activity.findViewById(R.id.common_vip_rv);
        assertTrue(AppHost.waitFor(() -> list.getChildCount() == 3, 10000));
        card(activity, 2).requestFocus();
        String order = fetch(QrText.of((ImageView) activity.findViewById(R.id.vip_code_img)));

        // The order id is read from data.orderId in the JSON returned by the QR URL and paid
        // through PayArea.
        PayArea.current.pay(JSON.parseObject(order).getJSONObject("data").getString("orderId"));

        // The payment confirmation dialog must appear within 5 s; the crown check then shows the
        // user info was refreshed after the push.
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null, 5000));
        assertTrue(AppHost.waitFor(() -> crown.getVisibility() == View.VISIBLE, 10000));
    }

    /** Channel 232 hands the clicked product to PaymentActivity as a PayMsgBean. */
    @Test
    public void onChannel232AClickOpensPaymentWithTheProduct() {
        AppConfig.SPID = "232";
        // Set before open so the activity already sees itself as the task's top screen while it
        // starts.
        onTopOfTheTask(CommonVipActivity.class);
        CommonVipActivity activity = open();
        // On this channel a click, not focus, moves on to payment.
        card(activity, 0).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("CommonVipActivity", next.getStringExtra("from"));
        PayMsgBean msg = (PayMsgBean) next.getSerializableExtra("pay_msg");
        assertEquals("连续包年", msg.getTitle());
        // The price text is formatted as the bean carries it; the title matches the first card's
        // product text.
        assertEquals("会员价:178元", msg.getNowPrice());
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, next).setup().get();
        assertEquals("连续包年", ((TextView) payment.findViewById(R.id.pay_title_tv)).getText().toString());
    }

    /** The other non-standard channels open the VIP tiers, each with its order QR. */
    @Test
    public void onOtherChannelsAClickOpensTheVipTiers() throws Exception {
        // "204" stands for the other non-standard channels in this test and the next one.
        AppConfig.SPID = "204";
        CommonVipActivity activity = open();
        // No focus panel on these channels: the card reports clicks only.
        card(activity, 0).requestFocus();
        // The panel stays INVISIBLE rather than GONE, so it still takes up its space in the
        // layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.vip_ll_code).getVisibility());
        card(activity, 0).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VIPActivity.class.getName(), next.getComponent().getClassName());
        VIPActivity tiers = Robolectric.buildActivity(VIPActivity.class, next).setup().get();
        TextView gold = tiers.findViewById(R.id.vip_1);
        assertTrue(AppHost.waitFor(() -> gold.getVisibility() == View.VISIBLE, 10000));
        assertEquals("黄金会员", gold.getText().toString());
        // The tier QR carries level=1 in place of the product's pid and did.
        assertEquals(AppHost.server.base + "/h5/vipOrder?guid=" + AppConfig.GUID + "&userId=u1&level=1",
                QrText.of((ImageView) tiers.findViewById(R.id.vip_img_code)));
    }

    /** Logged out, a click goes to the login screen, and the focused product's QR is the bare order URL. */
    @Test
    public void loggedOutNoPaymentOpensAndTheQrCarriesNoProduct() throws Exception {
        // An empty USER_ID is the logged-out state for these screens.
        AppConfig.USER_ID = "";
        AppConfig.SPID = "204";
        CommonVipActivity activity = open();
        card(activity, 0).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A second screen on the standard channel is opened within the same test, because the QR
        // is only built on that channel.
        AppConfig.SPID = "100";
        CommonVipActivity standard = open();
        card(standard, 1).requestFocus();
        // With no user the URL ends at an empty userId, and no pid or did is appended.
        assertEquals(AppHost.server.base + "/h5/vipOrder?guid=" + AppConfig.GUID + "&userId=",
                QrText.of((ImageView) standard.findViewById(R.id.vip_code_img)));
    }
}
