package net.braletor.ott.sk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.AppConfig;
import stub.AppHost;

/** The older version's account, VIP and records screens (nothing in this version starts them), against the stand-in's older server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class OlderUserScreensTest {

    @Before
    public void setUp() {
        AppHost.install();
    }

    @After
    public void tearDown() {
        AppHost.closeAll();
        AppConfig.USER_ID = "";
    }

    private static String price(View item) {
        return ((TextView) item.findViewById(R.id.vip_price)).getText().toString();
    }

    /** The older VIP page reads the older server's product list: gold's four packages and platinum's one; a package goes to its payment. */
    @Test
    public void theVipPageShowsTheTiersAndAPackageGoesToItsPayment() {
        AppConfig.USER_ID = "u1";
        ThirdPartActivity page = AppHost.start(ThirdPartActivity.class, new Intent(RuntimeEnvironment.getApplication(), ThirdPartActivity.class));
        View gold = page.findViewById(R.id.vip_item_all_1);
        assertTrue(AppHost.waitFor(() -> price(gold).equals("12个月168元"), 10000));
        assertEquals(View.VISIBLE, page.findViewById(R.id.vip_ll_all).getVisibility());
        assertEquals("1个月18元", price(page.findViewById(R.id.vip_item_all_4)));
        assertEquals("12个月288元", price(page.findViewById(R.id.vip_item_all_5)));

        page.findViewById(R.id.vip_item_all_5).performClick();
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(VIPActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("T12", pay.getStringExtra("ProductId"));
    }

    /** The account page, as the older episode picker opens it for a member's episode, shows the logged-in user unpaid, with the tiers to buy. */
    @Test
    public void theAccountPageShowsTheUserUnpaidWithTheTiersToBuy() {
        AppConfig.USER_ID = "u1001";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAccountCenter.class).putExtra("isPay", "fromDetail");
        MyAccountCenter page = AppHost.start(MyAccountCenter.class, intent);
        TextView account = page.findViewById(R.id.tv_account);
        assertTrue(AppHost.waitFor(() -> account.getText().length() > 0, 10000));

        assertEquals("138****8000", account.getText().toString());
        assertEquals("未开通", ((TextView) page.findViewById(R.id.tv_gold_type)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.tv_gold_end).getVisibility());
        assertEquals("黄金会员", ((TextView) page.findViewById(R.id.acc_title)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.linearLayout4).getVisibility());
    }
}
