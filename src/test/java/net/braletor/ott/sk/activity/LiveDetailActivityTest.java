/*
 * Opens LiveDetailActivity for live ids the server knows, and follows its buttons into
 * SKPlayerActivity, LoginActivity, PaymentActivity and the ticket dialog. Intent extras, chiefly
 * MODE and DATA, are checked along the way. ShadowMediaPlayer plays every address for 60 s by
 * default; some tests narrow that to one or two URLs, or make one throw, to drive the older
 * players to their end or to their fallback. Time passes through
 * shadowOf(Looper.getMainLooper()).idleFor, which runs the players' scheduled completion and ad
 * timers without real waiting. setUp logs the user out, so a test that needs a user sets
 * AppConfig.USER_ID itself before acting.
 */
package net.braletor.ott.sk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.dialog.AdDialog;
import app.ui.fragment.MediaPlayerFragment;
import app.util.AdListCache;
import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.model.PayMsgBean;
import net.braletor.ott.sk.model.PlayerContentInfo;
import net.braletor.ott.sk.players.LivePlayerMediaActivity;
import net.braletor.ott.sk.players.MediaPlayerUrlSpecialActivity;
import stub.AppHost;
import stub.RecordsArea;

@RunWith(RobolectricTestRunner.class)
public class LiveDetailActivityTest {

    @Before
    public void setUp() {
        AppHost.install();
        AppConfig.USER_ID = "";
        // the device's decoder: every address plays for a minute
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    @After
    public void tearDown() {
        AppHost.closeAll();
    }

    /** Opened as a home card opens it: the stand-in's live event and its clips. */
    private LiveDetailActivity open(String contentId) {
        // The contentId extra picks which live event the detail request loads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class).putExtra("contentId", contentId);
        LiveDetailActivity live = Robolectric.buildActivity(LiveDetailActivity.class, intent).setup().get();
        // liveDetail is set only when the detail response has been handled, so later field reads
        // see loaded data.
        assertTrue(AppHost.waitFor(() -> live.liveDetail != null, 10000));
        return live;
    }

    @Test
    public void cardOpensTheLiveWithItsClips() {
        LiveDetailActivity live = open("L2001");
        assertEquals("星光夏夜演唱会", live.liveDetail.getSeriesTitle());
        // L2001 has state 2, a price of 38 shown against an original 58, and three clips.
        assertEquals(2, live.state);
        assertEquals("38元", live.Live_Price.getText().toString());
        assertEquals("（原价58元）", live.Announce_Price.getText().toString());
        assertEquals(3, live.clipsAdapter.getItemCount());
    }

    @Test
    public void playOpensTheLivePlayerWithTheLiveAddress() {
        LiveDetailActivity live = open("L2002");
        live.Live_Bt.performClick();
        Intent started = shadowOf(live).getNextStartedActivity();
        assertEquals(SKPlayerActivity.class.getName(), started.getComponent().getClassName());
        // MODE 3 is what the live button sends here, and DATA carries the first live address as
        // its H265 URL.
        assertEquals(3, started.getIntExtra("MODE", 0));
        PlayerContentInfo info = started.getParcelableExtra("DATA");
        assertEquals(live.LiveUrl.get(0).getLiveUrl(), info.getH265Url());

        SKPlayerActivity player = Robolectric.buildActivity(SKPlayerActivity.class, started).setup().get();
        // SKPlayerActivity's mediaPlayer is a MediaPlayerFragment; the data source of the
        // fragment's MediaPlayer is set once playback of the passed URL begins.
        assertTrue(AppHost.waitFor(() -> shadowOf(((MediaPlayerFragment) player.mediaPlayer).mediaPlayer).getDataSource() != null, 10000));
        assertEquals(DataSource.toDataSource(info.getH265Url()), shadowOf(((MediaPlayerFragment) player.mediaPlayer).mediaPlayer).getDataSource());
    }

    /** An ended live with a replay: the button opens the player in replay mode with the replay address. */
    @Test
    public void endedLiveOpensTheReplay() {
        LiveDetailActivity live = open("L2004");
        // State 4 goes with this ended live, and the same button then sends MODE 5 with the first
        // replay address.
        assertEquals(4, live.state);
        live.Live_Bt.performClick();
        Intent started = shadowOf(live).getNextStartedActivity();
        assertEquals(5, started.getIntExtra("MODE", 0));
        PlayerContentInfo info = started.getParcelableExtra("DATA");
        assertEquals(live.BackUrl.get(0).getLivebackUrl(), info.getH265Url());

        SKPlayerActivity player = Robolectric.buildActivity(SKPlayerActivity.class, started).setup().get();
        assertTrue(AppHost.waitFor(() -> player.mediaPlayer != null && shadowOf(((MediaPlayerFragment) player.mediaPlayer).mediaPlayer).getDataSource() != null, 10000));
        assertEquals(DataSource.toDataSource(info.getH265Url()), shadowOf(((MediaPlayerFragment) player.mediaPlayer).mediaPlayer).getDataSource());
    }

    /** With a front ad in the plan the home screen cached, the ad shows first and the live plays when it ends. */
    @Test
    public void theFrontAdShowsBeforeTheLivePlays() {
        // Both preferences are set to true before MainActivity is built; the ad list it caches is
        // then read back with the same cache name and key.
        App.spUtils.putBoolean("agreement", true);
        App.spUtils.putBoolean("sp_key_isAlter", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        AdListCache ads = new AdListCache(RuntimeEnvironment.getApplication(), AppConfig.AD_LIST_NAME);
        assertTrue(AppHost.waitFor(() -> ads.loadAds(AppConfig.AD_LIST_KEY).size() > 0, 10000));

        LiveDetailActivity live = open("L2002");
        live.Live_Bt.performClick();
        Intent started = shadowOf(live).getNextStartedActivity();
        assertEquals(3, started.getIntExtra("MODE", 0));
        SKPlayerActivity player = Robolectric.buildActivity(SKPlayerActivity.class, started).setup().get();
        // The ad is found by type among all shown dialogs, and the failure message lists them.
        Dialog ad = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AdDialog).findFirst().orElse(null);
        assertTrue("shown: " + ShadowDialog.getShownDialogs(), ad != null && ad.isShowing());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.ad_img).getVisibility());
        // No media player exists while the ad is showing.
        assertNull(player.mediaPlayer);

        // Six seconds of looper time close the ad, after which the player is created with the live
        // address.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(ad.isShowing());
        PlayerContentInfo info = started.getParcelableExtra("DATA");
        assertTrue(AppHost.waitFor(() -> player.mediaPlayer != null && shadowOf(((MediaPlayerFragment) player.mediaPlayer).mediaPlayer).getDataSource() != null, 10000));
        assertEquals(DataSource.toDataSource(info.getH265Url()), shadowOf(((MediaPlayerFragment) player.mediaPlayer).mediaPlayer).getDataSource());
    }

    @Test
    public void clipOpensThePlayerInClipMode() {
        LiveDetailActivity live = open("L2001");
        // The clip row is measured and laid out at 960x130 by hand; without a layout pass,
        // getChildAt(1) would have no child view.
        live.preRV.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(130, View.MeasureSpec.EXACTLY));
        live.preRV.layout(0, 0, 960, 130);
        live.preRV.getChildAt(1).findViewById(R.id.ll_liveclips).performClick();
        Intent started = shadowOf(live).getNextStartedActivity();
        // MODE 4 marks a clip, with the clip's title and online address in DATA.
        assertEquals(4, started.getIntExtra("MODE", 0));
        PlayerContentInfo info = started.getParcelableExtra("DATA");
        assertEquals("后台探班", info.getTitle());
        assertEquals(live.PreData.get(1).getOnlineAddress(), info.getH265Url());
    }

    /** A live that takes film tickets: the ticket dialog uses one, and the live is then the user's. */
    @Test
    public void aFilmTicketOpensThePaidLive() {
        AppConfig.USER_ID = "u1001";
        // One ticket batch with count 1 for u1001 makes the voucher button visible on L2001.
        RecordsArea.current.addTickets("u1001", 1, 20);
        LiveDetailActivity live = open("L2001");
        assertFalse(live.isAuth);
        assertEquals(View.VISIBLE, live.Live_Voucher.getVisibility());
        live.Live_Voucher.performClick();
        Dialog coupon = ShadowDialog.getLatestDialog();
        assertEquals("使用1张观影券观看直播及回放", ((TextView) coupon.findViewById(R.id.tv_watch_time)).getText().toString());

        coupon.findViewById(R.id.bt_coupon).performClick();
        // Using the ticket sets isAuth and dismisses the dialog; the play button then starts the
        // live directly with MODE 3.
        assertTrue(AppHost.waitFor(() -> live.isAuth, 10000));
        assertFalse(coupon.isShowing());
        live.Live_Bt.performClick();
        assertEquals(3, shadowOf(live).getNextStartedActivity().getIntExtra("MODE", 0));
    }

    /** The older live player (declared; nothing in this version starts it) plays its address, then shows the live as ended. */
    @Test
    public void theOlderLivePlayerPlaysItsAddressToTheEnd() {
        String url = AppHost.server.base + "/files/L2002_live_265.m3u8";
        // Only this URL has media info, so any other source the player tried would not play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> DataSource.toDataSource(url).equals(source) ? new ShadowMediaPlayer.MediaInfo(60_000, 0) : null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePlayerMediaActivity.class)
                .putExtra("live", "live").putExtra("playUrl", url).putExtra("title", "新年音乐会");
        LivePlayerMediaActivity player = AppHost.start(LivePlayerMediaActivity.class, intent);
        // One second of looper time starts playback; the end panel is still hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("新年音乐会", ((TextView) player.findViewById(R.id.live_title)).getText().toString());
        assertEquals(View.GONE, player.findViewById(R.id.layout_endlive).getVisibility());

        // Sixty more seconds reach the end of the 60,000 ms stream, and the ended panel is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(View.VISIBLE, player.findViewById(R.id.layout_endlive).getVisibility());
    }

    /** The older URL player (declared; nothing in this version starts it): once its surface exists it plays its address, and closes at the end. */
    @Test
    public void theOlderUrlPlayerPlaysItsAddressAndClosesAtTheEnd() {
        String url = AppHost.server.base + "/files/L2002_back_265.m3u8";
        ShadowMediaPlayer.setMediaInfoProvider(source -> DataSource.toDataSource(url).equals(source) ? new ShadowMediaPlayer.MediaInfo(60_000, 0) : null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPlayerUrlSpecialActivity.class)
                .putExtra(MediaPlayerUrlSpecialActivity.INTENT_URL, url).putExtra(MediaPlayerUrlSpecialActivity.INTENT_VIDEO_TITLE, "新年音乐会");
        MediaPlayerUrlSpecialActivity player = AppHost.start(MediaPlayerUrlSpecialActivity.class, intent);
        SurfaceView surface = player.findViewById(R.id.surface_view);
        // Robolectric's fake holder never creates a surface itself, so each registered callback is
        // told by hand; the player only starts after this.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(player.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // At the end of the 60 s address this player finishes itself instead of showing an ended
        // panel.
        assertTrue(player.isFinishing());
    }

    /** Given a second address, the older URL player's menu switches to it (1080), which then plays to its own end. */
    @Test
    public void theOlderUrlPlayerSwitchesToItsSecondAddress() {
        String url = AppHost.server.base + "/files/L2002_back_265.m3u8";
        String url1080 = AppHost.server.base + "/files/L2002_back_264.m3u8";
        // The first address lasts 60 s and the second 20 s, so which one ends first shows which is
        // playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> DataSource.toDataSource(url).equals(source) ? new ShadowMediaPlayer.MediaInfo(60_000, 0)
                : DataSource.toDataSource(url1080).equals(source) ? new ShadowMediaPlayer.MediaInfo(20_000, 0) : null);
        // as a device's player: a call in a state that doesn't allow it throws
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPlayerUrlSpecialActivity.class)
                .putExtra(MediaPlayerUrlSpecialActivity.INTENT_URL, url).putExtra(MediaPlayerUrlSpecialActivity.INTENT_SECONDARY_URL, url1080)
                .putExtra(MediaPlayerUrlSpecialActivity.INTENT_VIDEO_TITLE, "新年音乐会");
        MediaPlayerUrlSpecialActivity player = AppHost.start(MediaPlayerUrlSpecialActivity.class, intent);
        SurfaceView surface = player.findViewById(R.id.surface_view);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // MENU opens the player menu, which holds the 1080 button that switches to the second
        // address.
        player.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(View.VISIBLE, player.findViewById(R.id.player_menu).getVisibility());
        player.findViewById(R.id.reality_btn_1080).performClick();

        // After 3 s + 25 s = 28 s, the 20 s second address has ended but the 60 s first one would
        // not have, so finishing proves the switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertTrue(player.isFinishing());
    }

    /** When the older URL player's second address (1080) doesn't open, the player stays open and plays on its first address. */
    @Test
    public void theOlderUrlPlayerKeepsPlayingItsFirstAddressWhenTheSecondFails() {
        String url = AppHost.server.base + "/files/L2002_back_265.m3u8";
        String url1080 = AppHost.server.base + "/files/L2002_back_264.m3u8";
        // Only the first address has media info, and setting the second as a data source throws
        // IOException.
        ShadowMediaPlayer.setMediaInfoProvider(source -> DataSource.toDataSource(url).equals(source) ? new ShadowMediaPlayer.MediaInfo(60_000, 0) : null);
        ShadowMediaPlayer.addException(DataSource.toDataSource(url1080), new IOException());
        // A one-element array lets the lambda record the player, since a captured local must be
        // effectively final.
        MediaPlayer[] made = new MediaPlayer[1];
        // as a device's player: a call in a state that doesn't allow it throws
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            // Overwritten on every creation, so it holds the most recently created MediaPlayer.
            made[0] = mediaPlayer;
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPlayerUrlSpecialActivity.class)
                .putExtra(MediaPlayerUrlSpecialActivity.INTENT_URL, url).putExtra(MediaPlayerUrlSpecialActivity.INTENT_SECONDARY_URL, url1080)
                .putExtra(MediaPlayerUrlSpecialActivity.INTENT_VIDEO_TITLE, "新年音乐会");
        MediaPlayerUrlSpecialActivity player = AppHost.start(MediaPlayerUrlSpecialActivity.class, intent);
        SurfaceView surface = player.findViewById(R.id.surface_view);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        player.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        player.findViewById(R.id.reality_btn_1080).performClick();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(player.isFinishing());
        // The latest player is back on the first address and playing, and the screen stayed open.
        assertEquals(DataSource.toDataSource(url), shadowOf(made[0]).getDataSource());
        assertTrue(made[0].isPlaying());
    }

    /** A paid live: login first; then the purchase opens the pay screen, and the live stays unpaid. */
    @Test
    public void paidLiveAsksForLoginThenOpensThePayScreenAndStaysUnpaid() {
        LiveDetailActivity live = open("L2001");
        assertFalse(live.isAuth);
        live.Live_Bt.performClick();
        // As a guest, the play button on a paid live goes to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());

        // The user logs in on the same open screen; the next click shows the purchase dialog
        // instead.
        AppConfig.USER_ID = "u1001";
        live.Live_Bt.performClick();
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ib_single) != null, 10000));
        Dialog purchase = ShadowDialog.getLatestDialog();
        purchase.findViewById(R.id.ib_single).performClick();
        Intent pay = shadowOf(live).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        PayMsgBean msg = (PayMsgBean) pay.getSerializableExtra("pay_msg");
        // The single-purchase button hands PaymentActivity a PayMsgBean carrying the live's series
        // code and product id.
        assertEquals("LS2001", msg.getSeriesCode());
        assertEquals("301", msg.getProductId());

        // Clearing liveDetail and requesting again lets the wait detect a fresh response, which
        // still reports the live as not owned.
        live.liveDetail = null;
        live.requestLiveDetail();
        assertTrue(AppHost.waitFor(() -> live.liveDetail != null, 10000));
        assertFalse(live.isAuth);
    }
}
