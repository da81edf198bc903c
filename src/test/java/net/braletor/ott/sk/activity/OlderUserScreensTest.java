package net.braletor.ott.sk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import net.braletor.ott.sk.R;
import app.net.PostStringRequest;
import net.braletor.ott.sk.constant.App;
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

    /** What the player sends when the user stops watching an episode. */
    private static void played(String contentId, String programCode) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", AppConfig.USER_ID);
        params.put("percent", "37.5");
        params.put("contentId", contentId);
        params.put("programCode", programCode);
        boolean[] saved = {false};
        App.VRequestQueue.add(new PostStringRequest("https://serv.video-portal.example/cms/v35/user/collect/addHistory", params, r -> saved[0] = true));
        assertTrue(AppHost.waitFor(() -> saved[0], 10000));
    }

    private static String title(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_record_title)).getText().toString();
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

    /** The history page shows what the user watched today, the series with its episode, newest first. */
    @Test
    public void theHistoryPageShowsTodaysTitles() {
        AppConfig.USER_ID = "u1001";
        played("M1001", "M1001P03");
        played("M1002", "M1002P01");
        HistoryActivity page = AppHost.start(HistoryActivity.class, new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class));
        GridView today = page.findViewById(R.id.gv_today);
        assertTrue(AppHost.waitFor(() -> today.getAdapter() != null, 10000));

        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_today).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_yesterday).getVisibility());
        assertEquals(2, today.getAdapter().getCount());
        assertEquals("长夜将明", title(today, 0));
        assertEquals("山河远阔  03", title(today, 1));
    }
}
