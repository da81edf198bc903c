/*
 * Robolectric tests for the user screen, run against a host that setUp installs and tearDown
 * closes. Each test first sets the static user id and ticket, then opens the screen through
 * open(). open() blocks until the account answer has filled userInfo. The tests then click views
 * and check texts, visibility, toasts, dialogs or the activities that were started. The version
 * tests also run the launcher flow first, so that the startup check has run before the screen
 * opens.
 */
package net.braletor.ott.sk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.event.CounterHolder;
import app.util.DeviceUtils;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;

import stub.AppHost;
import stub.AppStart;
import stub.HomeArea;
import stub.StubServer;
import stub.RecordsArea;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    @After
    public void tearDown() {
        // Runs after every test, matching the install in setUp, so no test sees the host left by
        // another.
        AppHost.closeAll();
    }

    @Before
    public void setUp() {
        AppHost.install();
        // The expected account text "用户u1001" and the ticket records seeded in the first test both
        // depend on this id.
        AppConfig.USER_ID = "u1001";
        AppConfig.TICKET = "t";
    }

    /**
     * Starts the screen with no intent and polls for up to 10000 ms until userInfo is set, failing
     * the test otherwise; callers read view fields right away, so they must not run before the
     * account answer arrives.
     */
    private UserActivity open() {
        UserActivity user = AppHost.start(UserActivity.class, null);
        assertTrue(AppHost.waitFor(() -> user.userInfo != null, 10000));
        return user;
    }

    /** The account, points and VIP state come from the server's account answer; the phone and the counts of usable vouchers and unexpired film tickets are the user's own. */
    @Test
    public void showsTheAccountFromTheServer() {
        // Seeds ticket records under the same id that setUp sets, so they count toward this
        // account.
        RecordsArea.current.addTickets("u1001", 2, 20);
        UserActivity user = open();
        assertEquals("用户u1001", user.accountText.getText().toString());
        assertEquals("积分：300", user.pointView.getText().toString());
        assertEquals(View.VISIBLE, user.noVipText.getVisibility());
        assertEquals(View.GONE, user.noLoginText.getVisibility());
        assertEquals("手机号：13800138000", user.bindPhoneText.getText().toString());
        assertEquals("130", user.cashNumText.getText().toString());
        assertEquals("2", user.filmTicketNumText.getText().toString());
    }

    /** A member's tabs, one for each membership, stay one each when an event refreshes the account. */
    @Test
    public void aRefreshShowsEachMembershipOnce() {
        JSONObject member = new JSONObject().fluentPut("levelname", "黄金会员").fluentPut("state", 1).fluentPut("endTimes", "2027-06-30");
        // Replaces the account answer with one that holds exactly one membership entry, so exactly
        // one tab is expected.
        AppHost.server.route("/integral-system/user/myAccount", call -> StubServer.ok(new JSONObject()
                .fluentPut("account", "用户u1001").fluentPut("point", "300").fluentPut("vip", true).fluentPut("member", new JSONArray().fluentAdd(member))));
        UserActivity user = open();
        assertEquals(1, user.vipTypeView.getChildCount());

        // Clearing userInfo lets the wait below detect the refresh that the event starts; without
        // it the wait would pass at once on the old data.
        user.userInfo = null;
        EventBus.getDefault().post(new CounterHolder(1));

        assertTrue(AppHost.waitFor(() -> user.userInfo != null, 10000));
        // Still one child after the refresh shows the tabs were rebuilt rather than added to the
        // existing ones.
        assertEquals(1, user.vipTypeView.getChildCount());
    }

    /** Logout asks first; confirmed, the server drops the login and the screen shows the guest. */
    @Test
    public void logoutClearsTheLogin() {
        UserActivity user = open();
        user.findViewById(R.id.user_ll_common_logout).performClick();
        // The latest dialog is the confirmation opened by the logout click; only its confirm
        // button goes on to log out.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_out_confirm).performClick();
        assertTrue(AppHost.waitFor(() -> user.noLoginText.getVisibility() == View.VISIBLE, 10000));
        // The login is checked in two places: the id in memory and the user file on the device.
        assertEquals("", AppConfig.USER_ID);
        assertEquals("", DeviceUtils.readFile(RuntimeEnvironment.getApplication(), AppConfig.USER_FILE_NAME));
        assertEquals(user.getString(R.string.login_now), user.loginCardButton.getText().toString());
    }

    /** The billing stand-in refuses an activation code, and the screen shows its message. */
    @Test
    public void activationCodeIsRefusedWithTheServersMessage() {
        UserActivity user = open();
        user.findViewById(R.id.user_rl_exchange_vip).performClick();
        Dialog dialog = user.payActiveDialog;
        // The activate click is made only after activeUrl has been set by the dialog's request.
        assertTrue(AppHost.waitFor(() -> user.activeUrl != null, 10000));
        ((EditText) dialog.findViewById(R.id.active_code)).setText("SK20240001");
        dialog.findViewById(R.id.bt_active).performClick();
        assertTrue(AppHost.waitFor(() -> "激活码无效".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // After the refusal the dialog stays open.
        assertTrue(dialog.isShowing());
    }

    /** An empty code is caught before any request. */
    @Test
    public void emptyActivationCodeIsCaught() {
        UserActivity user = open();
        user.findViewById(R.id.user_rl_exchange_vip).performClick();
        // Nothing was typed into the code field, so it is still empty.
        user.payActiveDialog.findViewById(R.id.bt_active).performClick();
        // Read at once with no wait, since an empty code is caught before any request is made.
        assertEquals(user.getString(R.string.code_cannot_empty), ShadowToast.getTextOfLatestToast());
    }

    /** Each entry opens its screen. */
    @Test
    public void entriesOpenTheirScreens() {
        UserActivity user = open();
        // Paired by index with screens below, and the loop runs over entries.length, so both
        // arrays must keep the same length and order; the collect and bought entries both lead to
        // RecordActivity.
        int[] entries = {R.id.user_rl_vip, R.id.user_ll_more_collect, R.id.user_ll_more_buyed, R.id.user_ll_coupon,
                R.id.user_ll_film_ticket, R.id.user_ll_common_expense, R.id.user_point, R.id.user_ll_question,
                R.id.user_ll_player_config, R.id.user_ll_4k_check};
        Class<?>[] screens = {CommonVipActivity.class, RecordActivity.class, RecordActivity.class, CouponActivity.class,
                FilmTicketActivity.class, ExpenseActivity.class, PointActivity.class, SettingActivity.class,
                PlayConfigActivity.class, CheckPlayerActivity.class};
        for (int i = 0; i < entries.length; i++) {
            user.findViewById(entries[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start caused by its own click.
            assertEquals(screens[i].getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** With a newer version on the server, the version entry downloads it and offers it to install. */
    @Test
    public void versionEntryDownloadsTheNewerVersion() {
        // The version is set in the home data before the launcher runs, so the startup check sees
        // it and sets SK_UPDATE_TYPE to 1.
        HomeArea.current.data.getJSONObject("config").put("version", "3.6.0");
        App.spUtils.saveBoolean("agreement", true, true);
        // The screen opens only after this launcher run, so it finds the update state already set.
        AppStart.run(AppStart.launcherIntent(), 1000);
        assertEquals(1, AppConfig.SK_UPDATE_TYPE);
        UserActivity user = open();
        assertEquals(View.VISIBLE, user.findViewById(R.id.iv_update_tip).getVisibility());
        user.findViewById(R.id.user_ll_version_update).performClick();
        // Installing needs the permission first: the settings screen grants it.
        shadowOf(user).receiveResult(shadowOf(user).getNextStartedActivity(), Activity.RESULT_OK, null);
        // The screen finishes after handing off the download.
        assertTrue(AppHost.waitFor(user::isFinishing, 10000));
        // The last intent started is an ACTION_VIEW, which offers the downloaded file for install.
        assertEquals(Intent.ACTION_VIEW, shadowOf(user).getNextStartedActivity().getAction());
    }

    /** Up to date, the version entry only says so. */
    @Test
    public void versionEntrySaysLatest() {
        App.spUtils.saveBoolean("agreement", true, true);
        // The home data is left as it is, so the startup check finds no newer version and the
        // click only shows the up-to-date toast.
        AppStart.run(AppStart.launcherIntent(), 1000);
        UserActivity user = open();
        user.findViewById(R.id.user_ll_version_update).performClick();
        assertEquals(user.getString(R.string.before_latest), ShadowToast.getTextOfLatestToast());
    }
}
