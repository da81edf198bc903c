package net.braletor.ott.sk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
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

import app.dialog.ResultDialog;
import app.dialog.TipsDialog;
import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.AppConfig;
import stub.AppHost;

/** The lottery screen, opened as a home card of action 8 opens it, against the stand-in's campaigns. */
@RunWith(RobolectricTestRunner.class)
public class LotteryActivityTest {

    @Before
    public void setUp() {
        AppHost.install();
        AppConfig.USER_ID = "u1";
    }

    @After
    public void tearDown() {
        AppHost.closeAll();
    }

    private LotteryActivity open(String activityId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LotteryActivity.class).putExtra("activityId", activityId);
        return Robolectric.buildActivity(LotteryActivity.class, intent).setup().get();
    }

    private static String text(LotteryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The showing dialog of the type, if any (each opens a loading dialog of its own above it). */
    private static <T extends Dialog> T showing(Class<T> type) {
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                found = type.cast(dialog);
            }
        }
        return found;
    }

    /** The tip text that the campaign's alert shows once its picture has come. */
    private static boolean tipShows(String text) {
        TipsDialog tips = showing(TipsDialog.class);
        return tips != null && text.equals(((TextView) tips.findViewById(R.id.tv_desc)).getText().toString());
    }

    @Test
    public void aDrawLowersTheDrawsLeftAndShowsThePrize() {
        LotteryActivity activity = open("8001");
        assertTrue(AppHost.waitFor(() -> "X3".equals(text(activity, R.id.tv_count)), 8000));

        activity.findViewById(R.id.iv_pointer).performClick();

        assertTrue(AppHost.waitFor(() -> showing(ResultDialog.class) != null, 10000));
        ImageView prize = showing(ResultDialog.class).findViewById(R.id.iv_prize_result);
        assertTrue(AppHost.waitFor(() -> prize.getDrawable() != null, 10000));
        assertTrue(AppHost.waitFor(() -> "X2".equals(text(activity, R.id.tv_count)), 10000));
    }

    @Test
    public void withNoDrawsLeftTheUsedUpTipShows() throws Exception {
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
        open("8002");

        assertTrue(AppHost.waitFor(() -> tipShows("活动已截止，下次记得早点哦~"), 8000));
    }

    /** A draw by the same user elsewhere (another device), straight to the stand-in. */
    private static void draw(String activityId, String userId) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(AppHost.server.base + "/activity/publicLotteryLog/lottery").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("activityId=" + activityId + "&userId=" + userId).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
        http.disconnect();
    }
}
