/*
 * Drives the playback settings screen under Robolectric and checks what its clicks and focus
 * changes write to App.spUtils, or whether BACK finishes it. Each test installs AppHost first and
 * closes everything after, so activities and background work from one test do not carry into the
 * next.
 */
package net.braletor.ott.sk.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import stub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class PlayConfigActivityTest {

    @Before
    public void setUp() {
        AppHost.install();
    }

    @After
    public void tearDown() {
        AppHost.closeAll();
    }

    /** The player tab stores the chosen player; the format tab, reached by focus, the chosen format. */
    @Test
    public void storesTheChosenPlayerAndFormat() {
        PlayConfigActivity activity = Robolectric.buildActivity(PlayConfigActivity.class).setup().get();
        // The option views are waited for because the tab content can appear after setup returns.
        // The wait's result is not asserted, so a missing view fails at the click instead.
        AppHost.waitFor(() -> activity.findViewById(R.id.player_config_exo) != null, 2000);
        activity.findViewById(R.id.player_config_exo).performClick();
        assertTrue(App.spUtils.getBoolean("PLAYER_EXO"));

        // Focus alone brings up the format options; no click is made on the tab.
        activity.mediaTab.requestFocus();
        assertTrue(AppHost.waitFor(() -> activity.findViewById(R.id.media_config_264_4k) != null, 2000));
        activity.findViewById(R.id.media_config_264_4k).performClick();
        // One click on the 264 4K option sets three flags at once: FORMAT_265 false, VIDEO_4K true
        // and sp_key_isAlter true.
        assertFalse(App.spUtils.getBoolean("FORMAT_265"));
        assertTrue(App.spUtils.getBoolean("VIDEO_4K"));
        assertTrue(App.spUtils.getBoolean("sp_key_isAlter"));
    }

    /** BACK with focus on a format option closes the screen; the focus falling back to a tab swaps nothing. */
    @Test
    public void backFromAFormatOptionCloses() {
        ActivityController<PlayConfigActivity> controller = Robolectric.buildActivity(PlayConfigActivity.class).setup();
        PlayConfigActivity activity = controller.get();
        activity.mediaTab.requestFocus();
        AppHost.waitFor(() -> activity.findViewById(R.id.media_config_264_4k) != null, 2000);
        // Focus is moved onto an option first, so BACK is handled with focus inside the format
        // list rather than on a tab.
        activity.findViewById(R.id.media_config_264_4k).requestFocus();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Running the rest of the lifecycle tears the finishing activity down before
        // AppHost.closeAll.
        controller.pause().stop().destroy();
    }
}
