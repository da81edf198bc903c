/*
 * Opens MovieDetailsActivity as the app does and checks what it hands the player: CDN addresses
 * per episode and format, paid and ticket rights, favourites, watch history, and the next episode
 * when one ends. The shadow MediaPlayer reports every address as a minute long (two seconds in one
 * test), so play positions and percentages are predictable. Loading runs through network answers
 * and started services, so open() polls, running started services each time, until the page has
 * either an address, a toast or its pay notice. Favourites and history are then checked on the
 * server side through DetailArea, and rights through stateInfo reloaded from the server.
 */
package net.braletor.ott.sk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.ui.fragment.ExoPlayerFragment;
import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.model.PayMsgBean;
import net.braletor.ott.sk.view.EpisodeTitleBt;
import net.braletor.ott.sk.view.MainPageItemCellView;
import stub.AppHost;
import stub.DetailArea;
import stub.RecordsArea;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MovieDetailsActivityTest {

    @Before
    public void setUp() {
        AppHost.install();
        // Empty by default means logged out; the tests that need rights, favourites or history set
        // their own id.
        AppConfig.USER_ID = "";
        // the device's decoder: every address plays for a minute
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    @After
    public void tearDown() {
        AppHost.closeAll();
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 960, 540);
    }

    private static MainPageItemCellView findCard(View view, String contentId) {
        // Depth-first search of the view tree, returning the first card whose bound content id
        // matches; cards without data are skipped, and null means none has been bound yet.
        if (view instanceof MainPageItemCellView && ((MainPageItemCellView) view).getData() != null
                && contentId.equals(((MainPageItemCellView) view).getData().getContentID())) {
            return (MainPageItemCellView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MainPageItemCellView card = findCard(((ViewGroup) view).getChildAt(i), contentId);
                if (card != null) {
                    return card;
                }
            }
        }
        return null;
    }

    /** The detail page as the app opens it, once its episode is asked for and the CDN has answered. */
    private MovieDetailsActivity open(Intent intent) {
        // setup() runs create, start and resume, which begin the detail request.
        MovieDetailsActivity detail = Robolectric.buildActivity(MovieDetailsActivity.class, intent).setup().get();
        assertTrue(AppHost.waitFor(() -> {
            // Started services are run on every poll, because the page hands part of its loading
            // to a service that does not run by itself here.
            AppHost.runStartedServices();
            // The three alternatives cover the three endings of loading: a play address, an error
            // toast such as an empty address, or the pay notice of a title without rights.
            return detail.currentContent != null
                    && (detail.playUrl != null || ShadowToast.getLatestToast() != null || detail.payTypeView.getVisibility() == View.VISIBLE);
        }, 8000));
        return detail;
    }

    private MovieDetailsActivity open(String contentId) {
        return open(new Intent(RuntimeEnvironment.getApplication(), MovieDetailsActivity.class).putExtra("contentId", contentId));
    }

    private static DataSource playing(MovieDetailsActivity detail) {
        // Reads the MediaPlayer path only; null means no address has been given to it yet.
        return shadowOf(detail.playerFragment.mediaPlayer).getDataSource();
    }

    @Test
    public void homeCardOpensTheDetailWithItsEpisodes() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppHost.waitFor(() -> {
            // Laying out on every poll lets the home list bind cards as its data arrives, so
            // findCard can see them.
            layOut(home.getWindow().getDecorView());
            return findCard(home.recyclerView, "c2") != null;
        }, 8000));
        findCard(home.recyclerView, "c2").performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MovieDetailsActivity.class.getName(), started.getComponent().getClassName());

        MovieDetailsActivity detail = open(started);
        assertEquals("山海之间", detail.seriesNameView.getText().toString());
        assertEquals("40集全", detail.episodeNumView.getText().toString());
        assertEquals(40, detail.episodeAdapter.getItemCount());
        assertEquals(4, detail.episodeIndexViews.size());
        // Beyond the 40 episodes and their 4 index views, the page also shows 3 recommended
        // titles.
        assertEquals(3, detail.recommendRecycler.getAdapter().getItemCount());

        // a recommended title opens its own detail page in place of this one
        layOut(detail.getWindow().getDecorView());
        detail.recommendRecycler.getChildAt(0).performClick();
        Intent recommended = shadowOf(detail).getNextStartedActivity();
        assertEquals(MovieDetailsActivity.class.getName(), recommended.getComponent().getClassName());
        assertEquals("c1", recommended.getStringExtra("contentId"));
        // Opening a recommended title starts a new detail page and finishes this one.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void choosingAnEpisodeGivesThePlayerItsCdnAddress() {
        MovieDetailsActivity detail = open("c2");
        assertTrue(AppHost.waitFor(() -> playing(detail) != null, 10000));
        // The first episode plays by default, at its 1080 address.
        assertEquals(DataSource.toDataSource(AppHost.server.base + "/files/c2P01_1080.m3u8"), playing(detail));

        layOut(detail.getWindow().getDecorView());
        // Child 2 is the third episode, so the address moves to P03 and playIndex, counted from 0,
        // becomes 2.
        detail.episodeRecycler.getChildAt(2).performClick();
        assertTrue(AppHost.waitFor(() -> {
            AppHost.runStartedServices();
            return DataSource.toDataSource(AppHost.server.base + "/files/c2P03_1080.m3u8").equals(playing(detail));
        }, 5000));
        assertEquals(2, detail.playIndex);
    }

    @Test
    public void collectThenCancelChangesTheServersList() {
        AppConfig.USER_ID = "u1001";
        MovieDetailsActivity detail = open("c3");
        // Collecting needs a logged-in user, and the result is checked in the server's list rather
        // than only on the page's flag.
        detail.collectButton.performClick();
        assertTrue(AppHost.waitFor(() -> detail.favorite, 10000));
        assertEquals("c3", DetailArea.current.collections("u1001").getJSONObject(0).getString("contentId"));

        detail.collectButton.performClick();
        assertTrue(AppHost.waitFor(() -> !detail.favorite, 10000));
        assertTrue(DetailArea.current.collections("u1001").isEmpty());
    }

    @Test
    public void paidTitleWithoutRightOpensThePayScreenAndStaysUnpaid() {
        AppConfig.USER_ID = "u1001";
        MovieDetailsActivity detail = open("c1");
        // The trailing space belongs to the expected text.
        assertEquals("付费节目 ", detail.payTypeView.getText().toString());
        assertNull(playing(detail));

        detail.buyMemberButton.performClick();
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ib_single) != null, 10000));
        Dialog purchase = ShadowDialog.getLatestDialog();
        purchase.findViewById(R.id.ib_single).performClick();
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        PayMsgBean msg = (PayMsgBean) pay.getSerializableExtra("pay_msg");
        assertEquals("流浪星球", msg.getTitle());

        // Clearing stateInfo before reloading means a non-null value can only come from a fresh
        // answer, which shows that opening the pay screen alone granted no right.
        detail.stateInfo = null;
        detail.loadDetailState();
        assertTrue(AppHost.waitFor(() -> detail.stateInfo != null, 10000));
        assertFalse(detail.stateInfo.isAuth());
    }

    /** A title that takes film tickets: the member button offers one, and with it the title plays. */
    @Test
    public void aFilmTicketGivesTheTitle() {
        AppConfig.USER_ID = "u1001";
        // Gives user u1001 a film ticket before the page loads, so the member button can offer it.
        RecordsArea.current.addTickets("u1001", 1, 20);
        MovieDetailsActivity detail = open("M1003");
        assertFalse(detail.stateInfo.isAuth());
        assertNull(playing(detail));
        detail.memberButton.performClick();
        // Read without waiting: the voucher dialog is expected to exist as soon as the button is
        // clicked.
        Dialog voucher = detail.voucherDialog;
        assertEquals("使用1张观影券，48小时内可观看", ((TextView) voucher.findViewById(R.id.tv_watch_time)).getText().toString());

        voucher.findViewById(R.id.bt_coupon).performClick();
        // Spending the ticket grants the right on the server; the page closes the dialog and then
        // starts playback, which needs started services to run.
        assertTrue(AppHost.waitFor(() -> detail.stateInfo.isAuth(), 10000));
        assertFalse(voucher.isShowing());
        assertTrue(AppHost.waitFor(() -> {
            AppHost.runStartedServices();
            return playing(detail) != null;
        }, 10000));
    }

    @Test
    public void episodeWithoutPlayAddressStartsNoPlayer() {
        MovieDetailsActivity detail = open("M1004");
        // An episode with an empty play address ends loading with this toast and never reaches the
        // player.
        assertEquals("播放地址为空", ShadowToast.getTextOfLatestToast());
        assertNull(playing(detail));
    }

    /** Leaving reports the watched point; opened again, the page seeks back to it. */
    @Test
    public void historyIsReportedAndPlayResumesThere() {
        AppConfig.USER_ID = "u1001";
        MovieDetailsActivity first = open("c2");
        // With a 60,000 ms duration, 3,000 ms is exactly 5 percent, so both thresholds describe
        // the same point.
        assertTrue(AppHost.waitFor(() -> first.playing && first.player.getCurrentPosition() >= 3000 && first.playPercent >= 5, 10000));
        first.onBackPressed();
        assertTrue(first.isFinishing());
        assertTrue(AppHost.waitFor(() -> !DetailArea.current.history("u1001").isEmpty(), 10000));
        float reported = Float.parseFloat(DetailArea.current.history("u1001").getJSONObject(0).getString("percent"));
        // The reported percent must be at least the 5 reached and below 50, so the report was
        // taken at the point reached, not at the end.
        assertTrue(reported >= 5 && reported < 50);

        MovieDetailsActivity again = open("c2");
        assertTrue(AppHost.waitFor(() -> again.playing, 10000));
        // The resumed position is the duration times the reported percent, e.g. 6 percent gives
        // 3,600 ms, with 1,500 ms allowed either way.
        assertEquals(60_000 * reported / 100, again.player.getCurrentPosition(), 1500);
    }

    /** At the end of an episode the next one is asked for and played. */
    @Test
    public void theNextEpisodeFollowsTheEnd() {
        // A two-second duration makes the first episode end during the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2_000, 0));
        MovieDetailsActivity detail = open("c2");
        assertTrue(AppHost.waitFor(() -> {
            AppHost.runStartedServices();
            return DataSource.toDataSource(AppHost.server.base + "/files/c2P02_1080.m3u8").equals(playing(detail));
        }, 10000));
        // The page moves on from index 0 to 1, the P02 address above.
        assertEquals(1, detail.playIndex);
    }

    /** Full screen: the menu key opens the player menu, and its 4K H.265 choice plays that address. */
    @Test
    public void theFullScreenMenuSwitchesTheResolution() {
        MovieDetailsActivity detail = open("c2");
        // The test waits for the player to be ready before going full screen, then sends the menu
        // key to the page.
        assertTrue(AppHost.waitFor(() -> detail.playerReady, 10000));
        detail.fullButton.performClick();
        assertTrue(detail.fullScreen);
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(View.VISIBLE, detail.menuView.getVisibility());

        detail.menuView.findViewById(R.id.player_menu_pixel_h265_4k_container).performClick();
        // Choosing a format hides the menu as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, detail.menuView.getVisibility());
        assertTrue(AppHost.waitFor(() -> DataSource.toDataSource(AppHost.server.base + "/files/c2P01_265.m3u8").equals(playing(detail)), 5000));
        // The choice is also stored as a preference, not only applied to this play.
        assertTrue(App.spUtils.getBoolean("FORMAT_265"));
    }

    /** The older episode picker (declared; nothing in this version starts it): pages of 15, the last one shorter. */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-mdpi")
    public void theEpisodePickerPagesItsEpisodes() {
        // Leaving touch mode lets requestFocus move focus between plain buttons, which is what
        // changes the picker's page.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        EpisodeActivity picker = AppHost.start(EpisodeActivity.class, null);
        LinearLayout titles = picker.findViewById(R.id.epi_ll);
        GridView grid = picker.findViewById(R.id.epi_gv);
        // One hundred episodes in pages of 15 give six full pages up to 90 and a seventh of 91 to
        // 100.
        assertEquals(7, titles.getChildCount());
        assertEquals("91-100", ((EpisodeTitleBt) titles.getChildAt(6)).bt.getText().toString());
        assertEquals("第1集", ((Button) grid.getAdapter().getView(0, null, grid).findViewById(R.id.bt_num)).getText().toString());

        ((EpisodeTitleBt) titles.getChildAt(0)).bt.requestFocus();
        ((EpisodeTitleBt) titles.getChildAt(6)).bt.requestFocus();
        // The last page holds only episodes 91 to 100, so the grid has 10 items.
        assertEquals(10, grid.getAdapter().getCount());
        assertEquals("第91集", ((Button) grid.getAdapter().getView(0, null, grid).findViewById(R.id.bt_num)).getText().toString());
    }

    /** The episodes are refused (a non-zero code): the page does not go on to the title's state, and stays open without episodes. */
    @Test
    public void refusedEpisodesLeaveThePageWithoutThem() {
        // Replaces the episode route with a failure carrying code 1, so only the episode request
        // is refused.
        AppHost.server.route("/cms/v35/content/detailProgram", call -> StubServer.fail(1, "节目信息获取失败"));
        MovieDetailsActivity detail = Robolectric.buildActivity(MovieDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MovieDetailsActivity.class).putExtra("contentId", "c2")).setup().get();
        // The recommendations load apart from the episodes, so their adapter shows that the page's
        // other requests were answered.
        assertTrue(AppHost.waitFor(() -> detail.recommendRecycler.getAdapter() != null, 10000));
        // A condition that never holds, with its result ignored, only leaves time for late answers
        // before stateInfo is checked.
        AppHost.waitFor(() -> false, 300);
        assertNull(detail.stateInfo);
        assertFalse(detail.isFinishing());
    }

    /** With the ExoPlayer preference the page plays through ExoPlayer, with the same CDN address. */
    @Test
    public void exoPlayerPreferencePlaysThroughExoPlayer() {
        // Set before open so the page picks its player when it is created.
        App.spUtils.putBoolean("PLAYER_EXO", true);
        MovieDetailsActivity detail = open("c3");
        // The playing() helper reads only the MediaPlayer path, so this test reads the address
        // from ExoPlayer's current media item instead.
        assertTrue(detail.player instanceof ExoPlayerFragment);
        ExoPlayerFragment exo = (ExoPlayerFragment) detail.player;
        assertTrue(AppHost.waitFor(() -> exo.player.getCurrentMediaItem() != null, 10000));
        assertEquals(AppHost.server.base + "/files/c3P01_1080.m3u8", exo.player.getCurrentMediaItem().localConfiguration.uri.toString());
    }
}
