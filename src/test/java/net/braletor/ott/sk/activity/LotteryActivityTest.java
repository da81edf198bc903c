/*
 * Drives the lottery screen through Robolectric against the test server that AppHost installs.
 * Each test opens LotteryActivity with an activityId extra and polls its views with
 * AppHost.waitFor, because the server's answers arrive asynchronously. The tests cover a draw that
 * lowers the draw count, a draw refused after the same user's draws were spent directly on the
 * server, the used-up and ended tips, the winners list with the user's exchange code, and the
 * members' alert. setUp installs a fresh host and user before each test, and tearDown closes
 * everything afterwards, so no campaign state carries over.
 */
package net.braletor.ott.sk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.PrizeDialog;
import app.dialog.PrizeDialog2;
import app.dialog.ResultDialog;
import app.dialog.RuleDialog;
import app.dialog.TipsDialog;
import app.dialog.VipDialog;
import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.AppConfig;
import stub.AppHost;

/** The lottery screen, opened as a home card of action 8 opens it, against the stand-in's campaigns. */
@RunWith(RobolectricTestRunner.class)
public class LotteryActivityTest {

    @Before
    public void setUp() {
        // A fresh install per test resets the server's campaign counters, which the draw
        // assertions count down from.
        AppHost.install();
        // The draw helper below is always called with this same id, so its draws use up this
        // user's count.
        AppConfig.USER_ID = "u1";
    }

    @After
    public void tearDown() {
        // Closes every screen and connection so that dialogs and requests from one test cannot
        // satisfy the next test's waits.
        AppHost.closeAll();
    }

    /**
     * setup() runs create, start and resume, so the first requests are already sent when this
     * returns; callers must still wait for the answers.
     */
    private LotteryActivity open(String activityId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LotteryActivity.class).putExtra("activityId", activityId);
        return Robolectric.buildActivity(LotteryActivity.class, intent).setup().get();
    }

    /**
     * The cast fails with ClassCastException if the id does not name a TextView.
     */
    private static String text(LotteryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The showing dialog of the type, if any (each opens a loading dialog of its own above it). */
    private static <T extends Dialog> T showing(Class<T> type) {
        // Only dialogs still showing count, and the loop keeps the last match in the shown list
        // rather than the first, so a dialog that was closed or shown earlier loses to the newest
        // one; null when none matches.
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                found = type.cast(dialog);
            }
        }
        return found;
    }

    /**
     * A RecyclerView has no child views until it is measured and laid out, so getChildAt would
     * return null without this; the exact 800 by 400 size decides how many rows exist.
     */
    private static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 400);
    }

    /** The tip text that the campaign's alert shows once its picture has come. */
    private static boolean tipShows(String text) {
        // False both while no TipsDialog is showing and while its description differs, so it works
        // as a waitFor condition.
        TipsDialog tips = showing(TipsDialog.class);
        return tips != null && text.equals(((TextView) tips.findViewById(R.id.tv_desc)).getText().toString());
    }

    @Test
    public void aDrawLowersTheDrawsLeftAndShowsThePrize() {
        // Campaign 8001 gives this user three draws, as the X3 wait shows.
        LotteryActivity activity = open("8001");
        assertTrue(AppHost.waitFor(() -> "X3".equals(text(activity, R.id.tv_count)), 8000));

        // Clicking the pointer sends the draw request.
        activity.findViewById(R.id.iv_pointer).performClick();

        // The result dialog, its prize picture and the lowered count each arrive separately, so
        // each gets its own wait; the count goes from X3 to X2 for the one draw.
        assertTrue(AppHost.waitFor(() -> showing(ResultDialog.class) != null, 10000));
        ImageView prize = showing(ResultDialog.class).findViewById(R.id.iv_prize_result);
        assertTrue(AppHost.waitFor(() -> prize.getDrawable() != null, 10000));
        assertTrue(AppHost.waitFor(() -> "X2".equals(text(activity, R.id.tv_count)), 10000));

        // Back closes the result and tells its listener once.
        ResultDialog result = showing(ResultDialog.class);
        // A one-element array lets the lambda change the count; exactly 1 proves one back press
        // calls the listener once and not twice.
        int[] closed = {0};
        result.setDismissListener(() -> closed[0]++);
        result.onBackPressed();
        assertEquals(1, closed[0]);
    }

    /** A draw that the server refuses (the draws were used up elsewhere) gives the pointer back. */
    @Test
    public void aRefusedDrawUnlocksThePointer() throws Exception {
        LotteryActivity activity = open("8001");
        // The screen must show X3 before the outside draws, so it still believes draws remain when
        // the server has none left.
        assertTrue(AppHost.waitFor(() -> "X3".equals(text(activity, R.id.tv_count)), 8000));
        for (int i = 0; i < 3; i++) {
            // Three draws, each answered with 200, spend all three of the user's draws without the
            // screen knowing.
            draw("8001", "u1");
        }
        View pointer = activity.findViewById(R.id.iv_pointer);

        pointer.performClick();

        // The pointer is disabled while a draw is pending; waiting for it to be enabled again
        // proves that the refusal was handled.
        assertTrue(AppHost.waitFor(pointer::isEnabled, 8000));
        assertEquals(null, showing(ResultDialog.class));
    }

    @Test
    public void withNoDrawsLeftTheUsedUpTipShows() throws Exception {
        // The draws come before opening, so the screen loads a count of X0 from the start.
        for (int i = 0; i < 3; i++) {
            draw("8001", "u1");
        }
        LotteryActivity activity = open("8001");
        assertTrue(AppHost.waitFor(() -> "X0".equals(text(activity, R.id.tv_count)), 8000));

        activity.findViewById(R.id.iv_pointer).performClick();

        assertTrue(AppHost.waitFor(() -> tipShows("今日抽奖次数已用尽，明日再来吧~"), 8000));
    }

    @Test
    public void anEndedCampaignIsShownAsEnded() {
        // No click is needed: campaign 8002 shows its tip as soon as its data arrives.
        open("8002");

        assertTrue(AppHost.waitFor(() -> tipShows("活动已截止，下次记得早点哦~"), 8000));
    }

    /** The page lists the campaign's winners, round and round; my prizes lists the user's, and a type-2 prize shows its exchange code. */
    @Test
    public void winnersAndMyPrizesWithItsExchangeCode() {
        // Set before opening, so both the campaign page and my prizes are requested for this id.
        AppConfig.USER_ID = "13800001234";
        LotteryActivity activity = open("8001");
        RecyclerView winners = activity.findViewById(R.id.rv_lottery_user);
        assertTrue(AppHost.waitFor(() -> winners.getAdapter() != null, 8000));
        // Without layout the winner rows would not exist for getChildAt.
        layOut(winners);
        assertEquals("13800001", ((TextView) winners.getChildAt(0).findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("月度会员", ((TextView) winners.getChildAt(1).findViewById(R.id.tv_prize_name)).getText().toString());
        assertEquals("蓝牙耳机", ((TextView) winners.getChildAt(2).findViewById(R.id.tv_prize_name)).getText().toString());

        activity.findViewById(R.id.iv_prize).performClick();
        assertTrue(AppHost.waitFor(() -> showing(PrizeDialog.class) != null, 8000));
        RecyclerView mine = showing(PrizeDialog.class).findViewById(R.id.rv_prize);
        assertTrue(AppHost.waitFor(() -> mine.getAdapter() != null, 8000));
        // This user holds exactly one prize in this campaign.
        assertEquals(1, mine.getAdapter().getItemCount());
        layOut(mine);
        mine.getChildAt(0).findViewById(R.id.btn_receive).performClick();

        assertTrue(AppHost.waitFor(() -> showing(PrizeDialog2.class) != null, 8000));
        TextView code = showing(PrizeDialog2.class).findViewById(R.id.tv_code);
        // The exchange code differs from run to run, so only its form is checked: the prefix, then
        // 12 characters from A to Z and 2 to 9.
        assertTrue(AppHost.waitFor(() -> code.getText().toString().matches("兑换码：[A-Z2-9]{12}"), 8000));
    }

    /** A members' campaign gives a user who is no member no draws: the pointer shows the members' alert. */
    @Test
    public void withoutMembershipTheMembersAlertShows() {
        // Campaign 8003 is for members; a user who is not one loads X0.
        LotteryActivity activity = open("8003");
        assertTrue(AppHost.waitFor(() -> "X0".equals(text(activity, R.id.tv_count)), 8000));

        activity.findViewById(R.id.iv_pointer).performClick();

        assertTrue(AppHost.waitFor(() -> showing(VipDialog.class) != null, 8000));
        // Back closes the alert and tells its listener once.
        VipDialog alert = showing(VipDialog.class);
        int[] closed = {0};
        alert.setDismissListener(() -> closed[0]++);
        alert.onBackPressed();
        assertEquals(1, closed[0]);

        // The rules dialog is asserted without a wait, so it must open synchronously on the click.
        activity.findViewById(R.id.iv_rules).performClick();
        assertTrue(showing(RuleDialog.class) != null);
    }

    /** A draw by the same user elsewhere (another device), straight to the stand-in. */
    private static void draw(String activityId, String userId) throws Exception {
        // Goes straight to the lottery endpoint, without the activity, so the screen's own state
        // is not updated.
        HttpURLConnection http = (HttpURLConnection) new URL(AppHost.server.base + "/activity/publicLotteryLog/lottery").openConnection();
        // With doOutput set, HttpURLConnection sends the request as a POST once the output stream
        // is opened.
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            // A form body; the values are not URL-encoded, which works here because the ids are
            // plain letters and digits.
            out.write(("activityId=" + activityId + "&userId=" + userId).getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode performs the request; each outside draw must succeed for the later count
        // assertions to hold.
        assertEquals(200, http.getResponseCode());
        http.disconnect();
    }
}
