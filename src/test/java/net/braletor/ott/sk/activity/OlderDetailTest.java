/*
 * Drives TelevisionDetailActivity, ChooseNumberActivity, SubjectActivity and MovieDetailActivity
 * under Robolectric against the AppHost server. Each test checks what a page shows for the
 * contentId it is started with, and which activity each click starts. Every test builds an Intent
 * carrying contentId, starts the page through AppHost.start, then polls with AppHost.waitFor,
 * because the views fill from asynchronous replies. Rights and payments are arranged through
 * DetailArea, UserArea, PayArea and RecordsArea, and through the static SysConfig.USER_ID, which
 * setUp clears so every test starts logged out unless it sets a user.
 */
package net.braletor.ott.sk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.players.PlayerActivity;
import stub.AppHost;
import stub.DetailArea;
import stub.PayArea;
import stub.RecordsArea;
import stub.UserArea;

/** The older detail pages: each shows the stand-in's title it is started with. */
@RunWith(RobolectricTestRunner.class)
public class OlderDetailTest {

    /**
     * Runs before every test so each one starts from a freshly installed AppHost.
     */
    @Before
    public void setUp() {
        AppHost.install();
        // The static user id would otherwise carry a login over from an earlier test, so the
        // logged-out case is the default.
        SysConfig.USER_ID = "";
    }

    /**
     * Closes every activity AppHost started, so none of them keeps receiving pushes or touching
     * views during the next test.
     */
    @After
    public void tearDown() {
        AppHost.closeAll();
    }

    /**
     * Reads a TextView's current text by id; a view of another type throws ClassCastException, and
     * a missing id throws NullPointerException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A series: its title and its episode count; the episode button opens the number page with the title's id. */
    @Test
    public void theSeriesDetailShowsItsTitleAndOpensTheNumberPage() {
        // The page reads its content from the contentId extra, and c2 is the series the server
        // answers for.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TelevisionDetailActivity.class).putExtra("contentId", "c2");
        TelevisionDetailActivity detail = AppHost.start(TelevisionDetailActivity.class, intent);
        // The title arrives from an asynchronous load, so the check polls for up to 10000 ms
        // instead of reading the view right after start.
        assertTrue(AppHost.waitFor(() -> "山海之间".equals(text(detail, R.id.detail_title)), 10000));
        assertEquals("40集全", text(detail, R.id.tv_num_count));

        // The next started intent is read at once with no wait, so the test expects the episode
        // button to start ChooseNumberActivity without any asynchronous step.
        detail.findViewById(R.id.rv_choose_num).performClick();
        // getNextStartedActivity removes the intent from the queue, so a second call would not
        // return it again.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChooseNumberActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("c2", next.getStringExtra("contentId"));
    }

    /** Play on a series whose first episodes are free: the CDN gives the episode, and the player opens on the title. */
    @Test
    public void theSeriesDetailPlaysAFreeEpisodeInThePlayer() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TelevisionDetailActivity.class).putExtra("contentId", "c2");
        TelevisionDetailActivity detail = AppHost.start(TelevisionDetailActivity.class, intent);
        assertTrue(AppHost.waitFor(() -> "山海之间".equals(text(detail, R.id.detail_title)), 10000));

        // 900 ms leaves 100 ms of slack over the 800 ms window, which counts from the page's
        // previous press.
        Thread.sleep(900); // play drops a press within 800 ms (real time) of the last one
        detail.findViewById(R.id.rv_last_watch).performClick();
        // A one-element array lets the waitFor lambda store the intent it pops, since a lambda
        // cannot assign a local variable.
        Intent[] next = new Intent[1];
        // The player starts only after the episode's address comes back, hence polling rather than
        // a direct read.
        assertTrue(AppHost.waitFor(() -> (next[0] = shadowOf(detail).getNextStartedActivity()) != null, 10000));
        assertEquals(PlayerActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("c2", next[0].getStringExtra(PlayerActivity.INTENT_CONTENT_ID));
        // The -1 default makes a missing extra fail the check instead of passing as 0, the first
        // episode.
        assertEquals(0, next[0].getIntExtra(PlayerActivity.INTENT_CURRENT, -1));
    }

    /** The number page, started as the series detail starts it: the title and its ranges of 20 episodes. */
    @Test
    public void theNumberPageShowsTheTitlesRanges() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseNumberActivity.class).putExtra("contentId", "c2");
        ChooseNumberActivity page = AppHost.start(ChooseNumberActivity.class, intent);
        assertTrue(AppHost.waitFor(() -> "山海之间".equals(text(page, R.id.tv_movieName)), 10000));
        RecyclerView ranges = page.findViewById(R.id.top_rv);
        // With ranges of 20 episodes, an item count of 2 means the series has between 21 and 40
        // episodes, for example 1–20 and 21–40.
        assertEquals(2, ranges.getAdapter().getItemCount());
    }

    /** On the number page (a television's screen), without the right a paid episode asks for login, and a free one plays from its place in the list. */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-mdpi")
    public void theNumberPagePlaysFreeEpisodesAndSendsPaidOnesToLogin() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseNumberActivity.class).putExtra("contentId", "c2");
        ChooseNumberActivity page = AppHost.start(ChooseNumberActivity.class, intent);
        // content_rv is the episode grid; waiting for at least five children ensures position 4
        // exists before it is clicked.
        RecyclerView grid = page.findViewById(R.id.content_rv);
        assertTrue(AppHost.waitFor(() -> grid.getChildCount() >= 5, 10000));

        // Position 4 is a paid episode and no user is logged in, so the login page is expected at
        // once, with no wait.
        grid.getChildAt(4).findViewById(R.id.rl_bg).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        Thread.sleep(900); // play drops a press within 800 ms (real time) of the last one
        // Position 1 is a free episode; the player gets the same zero-based position 1 as
        // INTENT_CURRENT.
        grid.getChildAt(1).findViewById(R.id.rl_bg).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppHost.waitFor(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null, 10000));
        assertEquals(PlayerActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(1, next[0].getIntExtra(PlayerActivity.INTENT_CURRENT, -1));
    }

    /** A login that the number page asked for reloads the page, and the user's right then plays a paid episode. */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-mdpi")
    public void aLoginFromTheNumberPageReloadsItWithTheUsersRight() throws InterruptedException {
        // Grants u1001 the right to c2 on the server before the page loads, so once that user logs
        // in, the paid episode at position 4 plays.
        DetailArea.current.entitle("u1001", "c2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseNumberActivity.class).putExtra("contentId", "c2");
        ChooseNumberActivity page = AppHost.start(ChooseNumberActivity.class, intent);
        RecyclerView grid = page.findViewById(R.id.content_rv);
        assertTrue(AppHost.waitFor(() -> grid.getChildCount() >= 5, 10000));
        // Keeps the first adapter so the wait below can tell that a reload happened, by comparing
        // adapter identity.
        RecyclerView.Adapter<?> before = grid.getAdapter();
        grid.getChildAt(4).findViewById(R.id.rl_bg).performClick();
        // The login intent is started through AppHost so the test holds the LoginActivity instance
        // and can read its qrImage and qrToken fields.
        LoginActivity login = AppHost.start(LoginActivity.class, shadowOf(page).getNextStartedActivity());
        // The scan below uses qrToken, so the test waits until the QR image shows.
        assertTrue(AppHost.waitFor(() -> login.qrImage.getDrawable() != null, 10000));

        // Simulates a phone scanning the login QR with the page's token and a phone number.
        UserArea.current.scan(login.qrToken, "13800138000");
        // All three conditions must hold together: login closed, a new adapter, and a rebuilt
        // grid. The position 4 clicked next then belongs to the reloaded grid.
        assertTrue(AppHost.waitFor(() -> login.isFinishing() && grid.getAdapter() != before && grid.getChildCount() >= 5, 10000));
        Thread.sleep(900); // play drops a press within 800 ms (real time) of the last one
        grid.getChildAt(4).findViewById(R.id.rl_bg).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppHost.waitFor(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null, 10000));
        assertEquals(PlayerActivity.class.getName(), next[0].getComponent().getClassName());
    }

    /** A column as a subject page: its programmes in one row, counted from the first. */
    @Test
    public void theSubjectPageListsTheColumn() {
        // col3 is a column of three programmes; the counter shows the first position over the
        // total, "1 / 3".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectActivity.class).putExtra("contentId", "col3");
        SubjectActivity page = AppHost.start(SubjectActivity.class, intent);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // The adapter stays null until the column's reply arrives, so its presence marks the load
        // as done.
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null, 10000));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("1 / 3", text(page, R.id.tv_num));
    }

    /** A trailer (片花) on a subject page plays at once: its free address comes first, then the player opens on it. */
    @Test
    public void theSubjectPagePlaysATrailer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectActivity.class).putExtra("contentId", "col4");
        SubjectActivity page = AppHost.start(SubjectActivity.class, intent);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // col4 holds a single trailer; one laid-out child means the item can be clicked.
        assertTrue(AppHost.waitFor(() -> list.getChildCount() == 1, 10000));

        // The click first fetches the free address and only then opens the player. The test
        // therefore polls, and expects the trailer's own id 4001, not the column's.
        list.getChildAt(0).findViewById(R.id.rl).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppHost.waitFor(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null, 10000));
        assertEquals(PlayerActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("4001", next[0].getStringExtra(PlayerActivity.INTENT_CONTENT_ID));
    }

    /** A members' film, no one logged in: its title, and the buy/member buttons instead of play. */
    @Test
    public void theFilmDetailShowsItsTitleAndOffersTheMembershipWithoutTheRight() {
        // c4 needs membership and setUp left no user, so the no-right buttons show and the play
        // group is gone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class).putExtra("contentId", "c4");
        MovieDetailActivity detail = AppHost.start(MovieDetailActivity.class, intent);
        assertTrue(AppHost.waitFor(() -> "雨季来临".equals(text(detail, R.id.detail_title)), 10000));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_no_auth).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_auth).getVisibility());
    }

    /**
     * A single-purchase film: buying it opens the account page with the film's price and its 48 hours, whose QR orders
     * the film; paid by the test's call, the page closes with its success, and the title joins the purchases and plays.
     */
    @Test
    public void theFilmDetailsBuyOrdersTheFilmWhichThenPlays() throws Exception {
        // The purchase needs a logged-in user; u1 with the film's product id S1003 forms the order
        // key u1-S1003 paid below.
        SysConfig.USER_ID = "u1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class).putExtra("contentId", "M1003");
        MovieDetailActivity detail = AppHost.start(MovieDetailActivity.class, intent);
        assertTrue(AppHost.waitFor(() -> "星海行者".equals(text(detail, R.id.detail_title)), 10000));

        detail.findViewById(R.id.rv_to_buy).performClick();
        // Buying starts the account page only after an asynchronous step. peekNextStartedActivity
        // waits without removing the intent, so the next line can still pop it.
        assertTrue(AppHost.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null, 10000));
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(MyAccountCenter.class.getName(), pay.getComponent().getClassName());
        // The present extra is the text the account page shows: title, the 6.0 price and the
        // 48-hour viewing window, joined by two spaces.
        assertEquals("星海行者  6.0元  48小时内无限观看", pay.getStringExtra("present"));

        // Starting MyAccountCenter with the detail's own intent makes it build the QR for this
        // film's order.
        MyAccountCenter page = AppHost.start(MyAccountCenter.class, pay);
        ImageView code = page.findViewById(R.id.pay_img);
        assertTrue(AppHost.waitFor(() -> code.getDrawable() != null, 10000));
        // QrText.of reads the QR image back to its URL, and requesting that URL does what a phone
        // scanning the code would do.
        new URL(QrText.of(code)).openStream().close();
        PayArea.current.pay("u1-S1003"); // the film's order: there is none unless the QR ordered it

        Dialog[] paid = new Dialog[1]; // the success dialog (the reload's loading dialog shows after it)
        // Only dialogs still showing and holding pay_confirm count, so neither a dismissed dialog
        // nor a later loading dialog is picked.
        assertTrue(AppHost.waitFor(() -> (paid[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.pay_confirm) != null).findFirst().orElse(null)) != null, 10000));
        paid[0].findViewById(R.id.pay_confirm).performClick();
        assertTrue(AppHost.waitFor(page::isFinishing, 10000));
        // Confirming the success dialog finishes the account page with result code 1001, which the
        // detail page receives.
        assertEquals(1001, shadowOf(page).getResultCode());
        // The purchase is recorded under the film's content id M1003, not under its product id
        // S1003.
        assertEquals("M1003", RecordsArea.current.purchases("u1").getJSONObject(0).getString("contentId"));
        // After the account page returns, the detail page reloads its right and shows the play
        // group.
        assertTrue(AppHost.waitFor(() -> detail.findViewById(R.id.ll_auth).getVisibility() == View.VISIBLE, 10000));
    }

    /** A user without the right pays membership elsewhere: the "buy" push reaches the older page, which reloads with play. */
    @Test
    public void theFilmDetailReloadsItsRightWhenMembershipIsPaid() throws Exception {
        // u1001 is logged in but has no right to c4 yet, so the play group starts hidden.
        SysConfig.USER_ID = "u1001";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class).putExtra("contentId", "c4");
        MovieDetailActivity detail = AppHost.start(MovieDetailActivity.class, intent);
        assertTrue(AppHost.waitFor(() -> "雨季来临".equals(text(detail, R.id.detail_title)), 10000));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_auth).getVisibility());

        // Requesting the membership order URL creates the level-1 order for u1001; reading the
        // whole body makes the request complete before payment.
        try (InputStream in = new URL(AppHost.server.base + "/h5/vipOrder?level=1&userId=u1001").openStream()) {
            in.readAllBytes();
        }
        // Paying makes the server push the purchase; the page reacts with no click, so the test
        // only polls the views.
        PayArea.current.pay("u1001-level1");
        assertTrue(AppHost.waitFor(() -> detail.findViewById(R.id.ll_no_auth).getVisibility() == View.GONE, 10000));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_auth).getVisibility());
    }
}
