/*
 * Runs a screen under Robolectric on channel 232, switches the upload policy, and checks that
 * leaving the screen sends a page-view event to the stub statistics server.
 */
package app.stat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.stat.upload.UploadPolicy;
import net.braletor.ott.sk.activity.SettingActivity;
import net.braletor.ott.sk.constant.AppConfig;
import stub.AppHost;
import stub.HomeArea;

@RunWith(RobolectricTestRunner.class)
public class StatInterfaceTest {

    @Before
    public void setUp() {
        AppHost.install();
        // AppConfig.SPID is static, so tearDown puts it back to "100" for the tests that follow.
        AppConfig.SPID = "232";
    }

    @After
    public void tearDown() {
        AppHost.closeAll();
        AppConfig.SPID = "100";
    }

    /** On channel 232 a screen shown and left is a page view, which the upload policy (real-time, as its server may set it) sends. */
    @Test
    public void aPageViewReachesTheStatisticsServer() {
        AppHost.start(SettingActivity.class, null);
        UploadPolicy policy = UploadPolicy.getInstance();
        policy.updatePolicy(0, -1);
        // Waits until the new policy value reads back before the screen is left, so that the leave
        // is handled under it.
        assertTrue(AppHost.waitFor(() -> UploadPolicy.getPolicy(policy) == 0, 5000));

        AppHost.closeAll();
        // Advances the main looper's clock by five seconds, so that work posted with a delay after
        // the screens close gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertTrue(AppHost.waitFor(() -> HomeArea.current.reports.stream().anyMatch(call -> call.path.equals("/stat/upload")
                && call.get("events").contains("\"page\":\"SettingActivity\"")), 10000));
    }
}
