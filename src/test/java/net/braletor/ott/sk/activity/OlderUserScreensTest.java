package net.braletor.ott.sk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.event.PayVipSuccessEvent;
import net.braletor.ott.sk.players.PlayerActivity;
import net.braletor.ott.sk.model.PlayerContentInfo;
import net.braletor.ott.sk.view.Sk_SingleDialog;
import stub.AppHost;
import stub.StubServer;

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

    /** A refused product list closes the page's spinner. */
    @Test
    public void aRefusedProductListClosesTheSpinner() {
        AppHost.server.route("/cms/v35/product/list", call -> StubServer.fail(1, "产品服务繁忙"));
        AppHost.start(ThirdPartActivity.class, new Intent(RuntimeEnvironment.getApplication(), ThirdPartActivity.class));
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.waitFor(() -> !spinner.isShowing(), 10000));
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
        View month = ((ViewGroup) page.findViewById(R.id.vip_hlist)).getChildAt(0);
        assertEquals("1个月", ((TextView) month.findViewById(R.id.mounth)).getText().toString());
        assertEquals("18", ((TextView) month.findViewById(R.id.tv_price)).getText().toString());
    }

    /** The account page's activation code goes to the server, which refuses it: its message shows and the page gives the caller no success. */
    @Test
    public void theAccountPagesActivationCodeIsRefused() {
        AppConfig.USER_ID = "u1001";
        MyAccountCenter page = AppHost.start(MyAccountCenter.class, new Intent(RuntimeEnvironment.getApplication(), MyAccountCenter.class));
        assertTrue(AppHost.waitFor(() -> ((TextView) page.findViewById(R.id.tv_account)).getText().length() > 0, 10000));
        page.findViewById(R.id.bt_active).performClick();
        ((TextView) page.findViewById(R.id.active_code)).setText("1234567890");
        page.findViewById(R.id.go_active).performClick();

        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.title) != null, 10000));
        assertEquals("激活码无效~", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1002, shadowOf(page).getResultCode());
    }

    /** The history page shows what the user watched today, the series with its episode, newest first. */
    @Test
    public void theHistoryPageShowsTodaysTitles() {
        AppConfig.USER_ID = "u1001";
        RecordActivityTest.played("M1001", "M1001P03");
        RecordActivityTest.played("M1002", "M1002P01");
        HistoryActivity page = AppHost.start(HistoryActivity.class, new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class));
        GridView today = page.findViewById(R.id.gv_today);
        assertTrue(AppHost.waitFor(() -> today.getAdapter() != null, 10000));

        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_today).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_yesterday).getVisibility());
        assertEquals(2, today.getAdapter().getCount());
        assertEquals("长夜将明", title(today, 0));
        assertEquals("山河远阔  03", title(today, 1));
    }

    /** A record on the history page plays its episode: the older player opens on its title. */
    @Test
    public void aHistoryRecordOpensThePlayer() {
        AppConfig.USER_ID = "u1001";
        RecordActivityTest.played("M1001", "M1001P02");
        HistoryActivity page = AppHost.start(HistoryActivity.class, new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class));
        GridView today = page.findViewById(R.id.gv_today);
        assertTrue(AppHost.waitFor(() -> today.getAdapter() != null, 10000));

        today.getAdapter().getView(0, null, today).performClick();
        assertTrue(AppHost.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null, 10000));
        Intent player = shadowOf(page).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("M1001", player.getStringExtra(PlayerActivity.INTENT_CONTENT_ID));
    }

    /** The favourites page shows the collected titles, newest first; a film opens the older film detail. */
    @Test
    public void theFavouritesPageShowsTheTitlesAndAFilmOpensItsDetail() {
        AppConfig.USER_ID = "u1001";
        RecordActivityTest.collected("M1001");
        RecordActivityTest.collected("M1002");
        CollectActivity page = AppHost.start(CollectActivity.class, new Intent(RuntimeEnvironment.getApplication(), CollectActivity.class));
        GridView grid = page.findViewById(R.id.gv);
        assertTrue(AppHost.waitFor(() -> grid.getAdapter() != null, 10000));

        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("长夜将明", title(grid, 0));
        assertEquals("山河远阔", title(grid, 1));
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("M1002", detail.getStringExtra("contentId"));
    }

    /** The purchases page shows the user's purchases; "clear expired" deletes the expired one. */
    @Test
    public void thePurchasesPageClearsTheExpiredPurchase() {
        AppConfig.USER_ID = "u1001";
        BuyedActivity page = AppHost.start(BuyedActivity.class, new Intent(RuntimeEnvironment.getApplication(), BuyedActivity.class));
        GridView grid = page.findViewById(R.id.gv_buyed);
        assertTrue(AppHost.waitFor(() -> grid.getAdapter() != null, 10000));
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("远山来信", title(grid, 2));

        page.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_comfirm).performClick();

        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getCount() == 2, 10000));
        assertEquals("星海行者", title(grid, 0));
    }

    /** The one-button dialog opens the older film detail of its title. */
    @Test
    public void theSingleDialogOpensItsTitle() {
        Activity host = AppHost.start(Activity.class, new Intent());
        Sk_SingleDialog dialog = new Sk_SingleDialog(host);
        dialog.show();
        dialog.setMsg("本片需要购买后观看");
        dialog.findViewById(R.id.single_btn_ok).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1992", detail.getStringExtra("contentId"));
    }

    /** The older user centre, restarted by its own page, shows the user's account and records on its first tab. */
    @Test
    public void theUserCentreShowsTheAccountAndRecords() {
        AppConfig.USER_ID = "u1001";
        RecordActivityTest.played("M1001", "M1001P03");
        RecordActivityTest.collected("M1002");
        UserCenterActivity centre = AppHost.start(UserCenterActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class));
        centre.findViewById(R.id.rb1).requestFocus(); // the first tab, as the D-pad reaches it
        TextView phone = centre.findViewById(R.id.tv_usercenter_phone);
        assertTrue(AppHost.waitFor(() -> phone != null && "138****8000".contentEquals(phone.getText()), 10000));

        RecyclerView history = centre.findViewById(R.id.rv_usercenter_history);
        RecyclerView collect = centre.findViewById(R.id.rv_usercenter_collect);
        assertTrue(AppHost.waitFor(() -> history.getAdapter() != null && collect.getAdapter() != null, 10000));
        assertEquals(1, history.getAdapter().getItemCount());
        assertEquals(1, collect.getAdapter().getItemCount());
        assertEquals(View.GONE, centre.findViewById(R.id.ll_vip_super).getVisibility());
    }

    /** A VIP payment's success reaching the open user centre, whose activation window was never opened, shows the activation success. */
    @Test
    public void aVipPaymentsSuccessShowsTheUserCentresSuccessDialog() {
        AppConfig.USER_ID = "u1001";
        UserCenterActivity centre = AppHost.start(UserCenterActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class));
        centre.findViewById(R.id.rb1).requestFocus(); // the first tab, as the D-pad reaches it
        TextView phone = centre.findViewById(R.id.tv_usercenter_phone);
        assertTrue(AppHost.waitFor(() -> phone != null && "138****8000".contentEquals(phone.getText()), 10000));

        EventBus.getDefault().post(new PayVipSuccessEvent());

        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.bt_pay_confirm) != null, 10000));
    }

    /** Logged out, the user centre's first tab shows its login button and the notice to log in. */
    @Test
    public void theLoggedOutUserCentreShowsItsLoginButtonAndNotice() {
        UserCenterActivity centre = AppHost.start(UserCenterActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class));
        centre.findViewById(R.id.rb1).requestFocus();
        assertTrue(AppHost.waitFor(() -> centre.findViewById(R.id.ll_usercenter_nothing) != null, 10000));

        assertTrue(centre.findViewById(R.id.btn_usercenter_login).isShown());
        assertTrue(centre.findViewById(R.id.ll_usercenter_nothing).isShown());
        assertEquals("小主还未登录呢，登录后才可以查看相关记录哦~", ((TextView) centre.findViewById(R.id.tv_login_nothing)).getText().toString());
    }

    /** The user centre's watch records take the D-pad from the buttons above them, and OK on a record plays its title from the episode watched. */
    @Test
    public void theUserCentresRecordTakesFocusAndPlaysItsTitle() {
        AppConfig.USER_ID = "u1001";
        RecordActivityTest.played("M1001", "M1001P03");
        UserCenterActivity centre = AppHost.start(UserCenterActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class));
        centre.findViewById(R.id.rb1).requestFocus();
        assertTrue(AppHost.waitFor(() -> centre.findViewById(R.id.rv_usercenter_history) != null
                && ((RecyclerView) centre.findViewById(R.id.rv_usercenter_history)).getChildCount() == 1, 10000));
        View history = centre.findViewById(R.id.rv_usercenter_history);
        for (int i = 0; i < 5 && !history.hasFocus(); i++) {
            centre.getWindow().getDecorView().findFocus().focusSearch(View.FOCUS_DOWN).requestFocus(); // the window's part of the down key
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(R.id.rl_history_photo_back, history.findFocus().getId());

        centre.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        centre.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(AppHost.waitFor(() -> shadowOf(centre).peekNextStartedActivity() != null, 10000));
        Intent play = shadowOf(centre).getNextStartedActivity();
        assertEquals(SKPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(2, play.getIntExtra("INDEX", -1));
        ArrayList<PlayerContentInfo> episodes = play.getParcelableArrayListExtra("DATA");
        assertEquals(12, episodes.size());
        assertEquals("M1001P03", episodes.get(2).getProgramCode());
    }

    /** On its VIP tab, the user centre shows the gold tier's order code and the switch to the white-gold tier. */
    @Test
    public void theUserCentresVipTabShowsTheOrderCode() throws Exception {
        AppConfig.USER_ID = "u1001";
        UserCenterActivity centre = AppHost.start(UserCenterActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class));
        centre.findViewById(R.id.rb2).requestFocus(); // the VIP tab, as the D-pad reaches it
        assertTrue(AppHost.waitFor(() -> centre.findViewById(R.id.img_code) != null && ((ImageView) centre.findViewById(R.id.img_code)).getDrawable() != null, 10000));

        String order = QrText.of((ImageView) centre.findViewById(R.id.img_code));
        assertEquals(AppHost.server.base + "/h5/vipOrder?guid=" + AppConfig.GUID + "&userId=u1001&level=1", order);
        assertEquals(View.VISIBLE, centre.findViewById(R.id.switch_whitegold).getVisibility());
    }
}
