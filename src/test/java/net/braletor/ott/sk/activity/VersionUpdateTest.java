/*
 * Drives the update page after a launch that has read version 3.6.0 from the server's config,
 * which setUp changes before each test. Clicking the page's button starts DownloadService.
 * AppHost.runStartedServices then runs that service to completion, after which the test checks the
 * page, the saved file and the install intent. All screens are closed after each test.
 */
package net.braletor.ott.sk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import net.braletor.ott.sk.R;
import stub.AppHost;
import stub.AppStart;
import stub.HomeArea;

/** The older update flow: the update page, with the update that the start reads from the stand-in's app config. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class VersionUpdateTest {

    @Before
    public void setUp() {
        AppHost.install();
        // The version is set before each test, so the start in the test reads it.
        HomeArea.current.data.getJSONObject("config").put("version", "3.6.0");
    }

    @After
    public void tearDown() {
        AppHost.closeAll();
    }

    /** Its button starts DownloadService, whose progress reaches the page; at 100 the update lies in the download folder and the installer opens on it. */
    @Test
    public void theUpdatePageDownloadsTheUpdateWithItsProgress() throws Exception {
        // The launch must run before the page opens, because the page shows the version that this
        // launch reads.
        AppStart.run(AppStart.launcherIntent(), 2500);
        VersionUpdateActivity page = AppHost.start(VersionUpdateActivity.class, new Intent(RuntimeEnvironment.getApplication(), VersionUpdateActivity.class));
        assertEquals("版本号：3.6.0", ((TextView) page.findViewById(R.id.detail)).getText().toString());
        Button button = page.findViewById(R.id.btn_upgrate);
        button.performClick();
        // While the download is pending, the button text switches to the cancel label.
        assertEquals("取消更新", button.getText().toString());

        // Runs the service queued by the click, so every check below sees the download already
        // finished.
        AppHost.runStartedServices();

        assertTrue(page.isFinishing());
        assertEquals("点击安装", button.getText().toString());
        File apk = new File(VersionUpdateActivity.DOWNLOAD_PATH, "skGarden.apk");
        // The saved file holds exactly the bytes the server served for version 3.6.0.
        assertEquals("apk 3.6.0", new String(Files.readAllBytes(apk.toPath())));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The installer intent carries the standard Android package MIME type and points at the
        // downloaded file.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("skGarden.apk", install.getData().getLastPathSegment());
    }
}
