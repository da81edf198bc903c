/*
 * Robolectric tests that start each older player activity with the extras its callers give it,
 * then check which address it plays. For ExoPlayer activities they read the view's current media
 * item; for MediaPlayer ones they read the data sources that the shadow MediaPlayer's info
 * provider records. The tests wait with AppHost.waitFor and drive the main looper by hand, so
 * posted and delayed work runs only when idle or idleFor is called. The opened list is the state
 * the MediaPlayer checks share: startMediaPlayer clears it before each start.
 */
package net.braletor.ott.sk.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.SysConfig;
import stub.AppHost;
import stub.DetailArea;

/** The older players: each plays the stand-in's address for what it is started with. */
@RunWith(RobolectricTestRunner.class)
public class OlderPlayersTest {

    /**
     * Every DataSource the shadow MediaPlayer is asked to prepare, in call order; the provider in
     * setUp appends to it. JUnit 4 makes a new instance for each test method, so each test also
     * starts with an empty list.
     */
    private final List<DataSource> opened = new ArrayList<>();

    @Before
    public void setUp() {
        AppHost.install();
        // SysConfig.USER_ID is static, so a user id that one test sets would stay for the next;
        // every test starts with it empty unless it sets its own.
        SysConfig.USER_ID = "";
        // the device's decoder: every address plays for a minute
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened.add(source);
            // Each source reports a 60 000 ms duration and no preparation delay, so the resume
            // tests can reason in seconds of a one-minute film.
            return new ShadowMediaPlayer.MediaInfo(60_000, 0);
        });
    }

    @After
    public void tearDown() {
        // Runs after every test, even one that failed, so AppHost.closeAll always runs before the
        // next setUp installs AppHost again.
        AppHost.closeAll();
    }

    /**
     * Gives null while the view has no player or the player has no media item yet; the tests poll
     * it, so null means not yet playing rather than a failure.
     */
    private static String playing(PlayerView view) {
        Player player = view.getPlayer();
        return player == null || player.getCurrentMediaItem() == null ? null : player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    /**
     * A full press, down then up, through the activity's own dispatchKeyEvent; idling the main
     * looper afterwards runs the posted work, so focus and visibility have changed before the
     * caller asserts.
     */
    private static void press(PlayerActivity player, int keyCode) {
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Started with a title's id (a film of the category lists): its short detail names it, and its H.265 address plays. */
    @Test
    public void thePlayerPlaysTheTitlesAddress() {
        // The expected address is built from the content id: base + /files/ + 1003 + P01_265.m3u8.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra(PlayerActivity.INTENT_CONTENT_ID, "1003");
        PlayerActivity player = AppHost.start(PlayerActivity.class, intent);
        PlayerView view = player.findViewById(R.id.player_view);
        // Polls for up to 10 000 ms; assertTrue fails here if no item ever appears, instead of the
        // next assertEquals failing on null.
        assertTrue(AppHost.waitFor(() -> playing(view) != null, 10000));
        assertEquals(AppHost.server.base + "/files/1003P01_265.m3u8", playing(view));
        assertEquals("我不是药神", ((TextView) player.findViewById(R.id.player_start_title)).getText().toString());
    }

    /** A series: the player lays out its episode list over the video, sized by the code, and the list's second episode plays. */
    @Test
    public void thePlayerLaysOutASeriesAndItsListPlaysAnotherEpisode() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra(PlayerActivity.INTENT_CONTENT_ID, "M1001");
        PlayerActivity player = AppHost.start(PlayerActivity.class, intent);
        PlayerView view = player.findViewById(R.id.player_view);
        RecyclerView episodes = player.findViewById(R.id.rl_player_choose_number);
        View start = player.findViewById(R.id.exo_video_start);
        // Also waits for the start view to turn INVISIBLE, so the width check below runs only once
        // the start phase has ended.
        assertTrue(AppHost.waitFor(() -> playing(view) != null && start.getVisibility() == View.INVISIBLE, 10000));
        assertEquals(AppHost.server.base + "/files/M1001P01_265.m3u8", playing(view));
        assertEquals(12, episodes.getAdapter().getItemCount());
        // The list must be exactly seven item slots wide, each the first child's width plus the
        // px64 dimension. For example, items 200 px wide and px64 at 64 px give 7 × 264 = 1848 px.
        // The rule holds for any item width, so this checks the sizing rule, not a fixed number.
        assertEquals(7 * (episodes.getChildAt(0).getWidth() + player.getResources().getDimensionPixelSize(R.dimen.px64)), episodes.getWidth());

        // Down must show the list and move focus into it; the loop below reads the focused child.
        press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(View.VISIBLE, episodes.getVisibility());
        assertTrue(episodes.hasFocus());
        // Moves focus left one item per pass until the focused position is 1 or less, and stops
        // after 12 passes so focus that stops moving can't loop forever. Positions are 0-based, so
        // position 1 is the episode whose address ends in P02. Focus is moved with focusSearch and
        // requestFocus because press() reaches only the activity's dispatchKeyEvent.
        for (int i = 0; i < 12 && episodes.getChildAdapterPosition(episodes.getFocusedChild()) > 1; i++) {
            episodes.getFocusedChild().focusSearch(View.FOCUS_LEFT).requestFocus(); // the window's part of the left key
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Center on the focused item must switch the current item's URI to the P02 address; the
        // wait accepts nothing else.
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(AppHost.waitFor(() -> (AppHost.server.base + "/files/M1001P02_265.m3u8").equals(playing(view)), 10000));
    }

    /** A members' title without the right: the CDN refuses it, and the player closes with the members' notice. */
    @Test
    public void thePlayerClosesOnAMembersTitleWithoutTheRight() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra(PlayerActivity.INTENT_CONTENT_ID, "c4");
        PlayerActivity player = AppHost.start(PlayerActivity.class, intent);
        // The activity must finish on its own within 10 s. The toast is read only after that, so
        // it is the latest one shown.
        assertTrue(AppHost.waitFor(player::isFinishing, 10000));
        assertEquals("继续观看请开通会员", ShadowToast.getTextOfLatestToast());
        // Passes whether the view never had a player or had one with no media item, since
        // playing() gives null for both.
        assertEquals(null, playing(player.findViewById(R.id.player_view)));
    }

    /** The MediaPlayer twin on a title, once its surface exists; it has opened the address of the title's episode. */
    private ActivityController<MediaPlayerActivity> startMediaPlayer(String contentId, String title, String programCode) {
        // Cleared so that the wait below can only match a source opened by this start. The resume
        // tests call this twice, and the second call must not match the first call's source.
        opened.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPlayerActivity.class).putExtra(MediaPlayerActivity.INTENT_CONTENT_ID, contentId);
        // Built with Robolectric directly, not through AppHost, so the caller owns the controller
        // and can pause, stop and destroy this activity itself.
        ActivityController<MediaPlayerActivity> controller = Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup();
        MediaPlayerActivity player = controller.get();
        // Waits until the title view shows the expected title before any surface exists.
        assertTrue(AppHost.waitFor(() -> title.equals(((TextView) player.findViewById(R.id.player_controll_title)).getText().toString()), 10000));
        SurfaceView surface = player.findViewById(R.id.surface_view);
        // Robolectric's SurfaceView never makes a real surface, so each callback on the fake
        // holder is told surfaceCreated by hand with the view's holder.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // For example, programCode c3P01 gives base + /files/c3P01_265.m3u8. contains matches it
        // against the recorded source by equality of the DataSource values, not by identity.
        DataSource address = DataSource.toDataSource(AppHost.server.base + "/files/" + programCode + "_265.m3u8");
        assertTrue(AppHost.waitFor(() -> opened.contains(address), 10000));
        return controller;
    }

    /** The MediaPlayer twin: once its surface exists it opens the same address. */
    @Test
    public void theMediaPlayerPlaysTheTitlesAddress() {
        startMediaPlayer("c3", "北境以北", "c3P01");
    }

    /** Closed 10 s into a film, the MediaPlayer twin starts there when the user opens the film again. */
    @Test
    public void theMediaPlayerResumesWhereTheUserLeft() {
        // The history is checked below under this same id, u1001.
        SysConfig.USER_ID = "u1001";
        ActivityController<MediaPlayerActivity> first = startMediaPlayer("M1002", "长夜将明", "M1002P01");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(12500)); // its 2 s start page, then 10.5 s of the film
        // The first activity is torn down fully before the history is read, and the second start
        // must find what it recorded.
        first.pause().stop().destroy();
        assertTrue(AppHost.waitFor(() -> !DetailArea.current.history("u1001").isEmpty(), 10000));

        // The same start again clears opened and waits for the M1002P01 source a second time.
        MediaPlayerActivity again = startMediaPlayer("M1002", "长夜将明", "M1002P01").get();
        // 2000 ms covers the start page. The position view must then read 00:10, the whole seconds
        // of 10.5 s, so a start from zero would fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("00:10", ((TextView) again.findViewById(R.id.player_current)).getText().toString());
    }

    /** On a device whose decimal separator is a comma the twin stores the percent with a dot, and the reopened film starts there. */
    @Test
    public void theMediaPlayerResumesWhereTheUserLeftOnACommaDecimalDevice() {
        // The default locale is saved and restored in finally, so GERMANY can't carry into later
        // tests even when an assertion fails.
        Locale before = Locale.getDefault();
        // Locale.GERMANY writes decimals with a comma: 17,5 where the default here is 17.5.
        Locale.setDefault(Locale.GERMANY);
        try {
            SysConfig.USER_ID = "u1001";
            ActivityController<MediaPlayerActivity> first = startMediaPlayer("M1002", "长夜将明", "M1002P01");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(12500));
            first.pause().stop().destroy();
            // The percent is parsed with Float.parseFloat, which accepts only a dot: 10.5 / 60 =
            // 0.175, i.e. 17.5, within 0.1. A stored 17,5 would throw NumberFormatException and
            // fail the test.
            assertTrue(AppHost.waitFor(() -> !DetailArea.current.history("u1001").isEmpty(), 10000));
            // read back as the player reads it: 10.5 s of 60 s
            assertEquals(17.5f, Float.parseFloat(DetailArea.current.history("u1001").getJSONObject(0).getString("percent")), 0.1f);

            MediaPlayerActivity again = startMediaPlayer("M1002", "长夜将明", "M1002P01").get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            assertEquals("00:10", ((TextView) again.findViewById(R.id.player_current)).getText().toString());
        } finally {
            Locale.setDefault(before);
        }
    }

    /** The URL player plays the address it is given. */
    @Test
    public void theUrlPlayerPlaysItsAddress() {
        // The address goes in unchanged as INTENT_URL and must come back unchanged as the current
        // item's URI.
        String url = AppHost.server.base + "/files/L2002_back_265.m3u8";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerUrlSpecialActivity.class)
                .putExtra(PlayerUrlSpecialActivity.INTENT_URL, url).putExtra(PlayerUrlSpecialActivity.INTENT_VIDEO_TITLE, "新年音乐会");
        PlayerUrlSpecialActivity player = AppHost.start(PlayerUrlSpecialActivity.class, intent);
        PlayerView view = player.findViewById(R.id.player_view);
        assertTrue(AppHost.waitFor(() -> playing(view) != null, 10000));
        assertEquals(url, playing(view));
    }

    /** The live player plays its address; a stream ExoPlayer can't play goes to the MediaPlayer URL player with both addresses. */
    @Test
    public void theLivePlayerPlaysItsAddressAndHandsAnUnplayableOneOn() {
        String url = AppHost.server.base + "/files/L2002_live_265.m3u8";
        String url2 = AppHost.server.base + "/files/L2002_live_1080.m3u8";
        // Only url is played; url2 matters only when playback fails, as the handover below checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePlayerActivity.class)
                .putExtra("live", "live").putExtra("playUrl", url).putExtra("playUrl2", url2).putExtra("title", "新年音乐会");
        LivePlayerActivity player = AppHost.start(LivePlayerActivity.class, intent);
        PlayerView view = player.findViewById(R.id.live_playerView);
        assertTrue(AppHost.waitFor(() -> playing(view) != null, 10000));
        assertEquals(url, playing(view));

        // Calls the activity's error callback directly with an unexpected-error
        // ExoPlaybackException, without making the stream fail. getNextStartedActivity then reads
        // the intent from the shadow without running the next activity.
        player.onPlayerError(ExoPlaybackException.createForUnexpected(new RuntimeException("decoder"), PlaybackException.ERROR_CODE_UNSPECIFIED));
        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals(MediaPlayerUrlSpecialActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra(MediaPlayerUrlSpecialActivity.INTENT_URL));
        assertEquals(url2, next.getStringExtra(MediaPlayerUrlSpecialActivity.INTENT_SECONDARY_URL));
        assertEquals("新年音乐会", next.getStringExtra(MediaPlayerUrlSpecialActivity.INTENT_VIDEO_TITLE));
    }

    /** The Intertrust player, started as the film detail starts it for a downloaded film: the DRM runtime refuses the licence, and nothing plays or seeks. */
    @Test
    public void theIntertrustPlayerIsRefusedItsLicenceAndPlaysNothing() {
        // A path under the app's files directory, as a downloaded film's would be; this test
        // writes nothing there.
        String path = RuntimeEnvironment.getApplication().getFilesDir() + "/c1P01/index.m3u8";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerIntertrustActivity.class)
                .putExtra("intent_url", path).putExtra("intent_title", "流浪星球").putExtra("intent_program_code", "c1P01").putExtra("intent_type", "2");
        PlayerIntertrustActivity player = AppHost.start(PlayerIntertrustActivity.class, intent);
        assertEquals("流浪星球", ((TextView) player.findViewById(R.id.player_start_title)).getText().toString());
        // The wait is expected to time out, so its result is ignored; the 3 s only give the steps
        // time to run before the check that nothing was opened.
        AppHost.waitFor(() -> !opened.isEmpty(), 3000); // the token's answer, the licence and the proxy
        assertTrue(opened.isEmpty());
        // The start view still being visible shows that playback never began.
        assertEquals(View.VISIBLE, player.findViewById(R.id.exo_video_start).getVisibility());
        // a seek key before playback is consumed: there is no player to seek
        assertTrue(player.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT)));
    }
}
