/*
 * Tests the points centre, its history page and its rules page with Robolectric against the test
 * server's points endpoints. openPoints reaches PointActivity by the same path a user takes,
 * clicking the points entry in UserActivity and building the activity from the intent that click
 * started, then waits until the balance of 300, the gift list and the task data have all arrived.
 * Exchanges go through the exchange helper, which clicks a gift row and then the dialog's confirm
 * button. Other tests replace endpoints with refusals through AppHost.server.route, count finished
 * requests on App.VRequestQueue, or destroy the page before an answer comes.
 */
package net.braletor.ott.sk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;
import stub.AppHost;
import stub.StubServer;

/** The points centre, its history and rules, against the stand-in's points area. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    @Before
    public void setUp() {
        // Clearing the cached user info makes the page fetch the account from the server instead
        // of reusing an earlier test's data.
        AppHost.install();
        AppConfig.USER_ID = "u1";
        AppConfig.userInfo = null;
    }

    @After
    public void tearDown() {
        // Closes screens and connections so no late answer reaches the next test.
        AppHost.closeAll();
    }

    /** Opened from the user centre's points entry, once the account and the gifts have come. */
    private PointActivity openPoints() {
        // Going through UserActivity means PointActivity gets exactly the extras the user centre
        // puts in its intent.
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        user.findViewById(R.id.user_point).performClick();
        Intent intent = shadowOf(user).getNextStartedActivity();
        PointActivity activity = Robolectric.buildActivity(PointActivity.class, intent).setup().get();
        // All three parts load separately, so the page counts as ready only when the balance text,
        // the gift adapter and taskModel are all present, within 5000 ms.
        assertTrue(AppHost.waitFor(() -> "300".equals(activity.pointsText.getText().toString())
                && activity.giftList.getAdapter() != null && activity.taskModel != null, 5000));
        return activity;
    }

    /** Opens the exchange dialog of the gift at the position and confirms it. */
    private void exchange(PointActivity activity, int position) {
        // The wait's result is ignored; if the row never appears, holder is null and the next line
        // throws instead.
        AppHost.waitFor(() -> activity.giftList.findViewHolderForAdapterPosition(position) != null, 2000);
        RecyclerView.ViewHolder holder = activity.giftList.findViewHolderForAdapterPosition(position);
        // Clicking the row's root opens the exchange dialog, whose confirm button is changeButton.
        holder.itemView.findViewById(R.id.item_exchange_root_rl).performClick();
        activity.changeButton.performClick();
    }

    @Test
    public void pointsScreenShowsTheAccountsPointsAndGifts() {
        PointActivity activity = openPoints();

        assertEquals("用户u1", activity.accountText.getText().toString());
        // The server offers four gifts, positions 0 to 3.
        assertEquals(4, activity.giftList.getAdapter().getItemCount());
        assertEquals("每日签到", ((TextView) activity.taskView1.findViewById(R.id.item_point_task_tv)).getText().toString());
    }

    @Test
    public void anExchangeLowersThePoints() {
        PointActivity activity = openPoints();

        exchange(activity, 0);

        // The balance falls from 300 to 200, so the gift at position 0 costs 100 points.
        assertTrue(AppHost.waitFor(() -> "200".equals(activity.pointsText.getText().toString()), 10000));
        assertEquals("恭喜您已兑换成功!", activity.contentText.getText().toString());
        // The coupon is then looked at on the coupons screen.
        activity.checkButton.performClick();
        // checkButton only starts CouponActivity; the coupons screen itself is not built.
        assertEquals(CouponActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anExchangeBeyondThePointsShowsTheNotEnoughMessage() {
        PointActivity activity = openPoints();

        // Position 3, the last of the four gifts, costs more than the 300 held, so the server
        // refuses it.
        exchange(activity, 3);

        assertTrue(AppHost.waitFor(() -> "积分不足,快去获取更多的积分吧~".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The refusal leaves the shown balance untouched at 300.
        assertEquals("300", activity.pointsText.getText().toString());
    }

    /** The details entry opens the history with the balance; it lists the user's rows. */
    @Test
    public void historyListsTheUsersRows() {
        PointActivity points = openPoints();
        // The details entry starts PointsDetailActivity, which is then built from that same intent
        // so it receives the balance extra.
        points.detailsText.performClick();
        Intent intent = shadowOf(points).getNextStartedActivity();
        PointsDetailActivity activity = Robolectric.buildActivity(PointsDetailActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.detail_lv_point);

        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null, 10000));
        assertEquals(3, list.getAdapter().getCount());
        // The balance shown on the history page matches the points page's 300.
        assertEquals("300", ((TextView) activity.findViewById(R.id.detail_tv_number)).getText().toString());
    }

    /** With the account and the tasks refused, the spinner closes and the right key and the details entry still work; the details page closes its spinner on a refused history. */
    @Test
    public void refusedAnswersLeaveThePagesUsable() {
        // Each of the three endpoints answers with an error code and a message instead of data.
        AppHost.server.route("/integral-system/user/myAccount", call -> StubServer.fail(1, "账户服务繁忙"));
        AppHost.server.route("/integral-system/integraltask/getask", call -> StubServer.fail(1, "任务服务繁忙"));
        AppHost.server.route("/integral-system/integraldetail/getdetailbyuserid", call -> StubServer.fail(1, "明细服务繁忙"));
        int[] answered = {0};
        // Counts every request the app's queue finishes, refused ones included, so the wait below
        // ends only after the answers were handled.
        App.VRequestQueue.addRequestFinishedListener(request -> answered[0]++);
        PointActivity points = AppHost.start(PointActivity.class, null);
        // The page makes at least three requests; the spinner must be closed once they have
        // finished, even though the account and tasks requests were refused.
        assertTrue(AppHost.waitFor(() -> answered[0] >= 3, 10000));
        assertFalse(points.loadingDialog.isShowing());

        // The right key and the details click must still work, without throwing, when taskModel
        // and the account are missing.
        points.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        points.detailsText.performClick();

        Intent intent = shadowOf(points).getNextStartedActivity();
        assertEquals(PointsDetailActivity.class.getName(), intent.getComponent().getClassName());
        PointsDetailActivity detail = Robolectric.buildActivity(PointsDetailActivity.class, intent).setup().get();
        // The details page's history request is refused too, and its spinner must close anyway.
        assertTrue(AppHost.waitFor(() -> !detail.loadingDialog.isShowing(), 10000));
    }

    /** An account answer that comes after the page is closed is dropped (no image load for a closed page). */
    @Test
    public void aLateAccountAnswerAfterCloseIsDropped() {
        ActivityController<PointActivity> controller = Robolectric.buildActivity(PointActivity.class).setup();
        PointActivity points = controller.get();
        // The balance must have loaded before the page is destroyed, so the first answer is out of
        // the way.
        assertTrue(AppHost.waitFor(() -> "300".equals(points.pointsText.getText().toString()), 10000));
        controller.pause().stop().destroy();

        boolean[] answered = {false};
        App.VRequestQueue.addRequestFinishedListener(request -> answered[0] = true);
        // The request is sent after destroy; the test passes only if its answer is handled without
        // throwing, since nothing is left on the page to update.
        points.requestUserInfo();
        assertTrue(AppHost.waitFor(() -> answered[0], 10000));
    }

    /** The rules entry opens the rules page, which loads the address in the code. */
    @Test
    public void rulesEntryLoadsTheRulesPage() {
        PointActivity points = openPoints();
        points.findViewById(R.id.point_tv_ruler).performClick();
        Intent intent = shadowOf(points).getNextStartedActivity();
        PointsRuleActivity activity = Robolectric.buildActivity(PointsRuleActivity.class, intent).setup().get();

        WebView web = activity.findViewById(R.id.wv_rule);
        // ShadowWebView records the last URL passed to loadUrl, so this checks the address the
        // page asked for and not a page that actually loaded.
        assertEquals("https://img.service.example/static/h5/pointsRule.html", shadowOf(web).getLastLoadedUrl());
    }
}
