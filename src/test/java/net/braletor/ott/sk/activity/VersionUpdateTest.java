package net.braletor.ott.sk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.view.Sk_Update_Dialog;
import stub.AppHost;
import stub.AppStart;
import stub.HomeArea;

/** The older update flow: the update page and dialog, with the update that the start reads from the stand-in's app config. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class VersionUpdateTest {

    @Before
    public void setUp() {
        AppHost.install();
        HomeArea.current.data.getJSONObject("config").put("version", "3.6.0");
    }

    @After
    public void tearDown() {
        AppHost.closeAll();
    }

    /** Its button starts DownloadService, whose progress reaches the page; at 100 the update lies in the download folder. */
    @Test
    public void theUpdatePageDownloadsTheUpdateWithItsProgress() throws Exception {
        AppStart.run(AppStart.launcherIntent(), 2500);
        VersionUpdateActivity page = AppHost.start(VersionUpdateActivity.class, new Intent(RuntimeEnvironment.getApplication(), VersionUpdateActivity.class));
        assertEquals("版本号：3.6.0", ((TextView) page.findViewById(R.id.detail)).getText().toString());
        Button button = page.findViewById(R.id.btn_upgrate);
        button.performClick();
        assertEquals("取消更新", button.getText().toString());

        AppHost.runStartedServices();

        assertTrue(page.isFinishing());
        assertEquals("点击安装", button.getText().toString());
        File apk = new File(VersionUpdateActivity.DOWNLOAD_PATH, "skGarden.apk");
        assertEquals("apk 3.6.0", new String(Files.readAllBytes(apk.toPath())));
    }

    /** Over the start screen, the older update dialog's OK downloads the update and shows its progress to the end. */
    @Test
    public void theUpdateDialogShowsTheDownloadsProgress() throws Exception {
        LoadingActivity loading = StartTest.find(AppStart.run(AppStart.launcherIntent(), 2500), LoadingActivity.class);
        Sk_Update_Dialog dialog = new Sk_Update_Dialog(loading, R.style.Theme_Transparent, AppConfig.SK_UPDATE_VERSION, AppConfig.SK_UPDATE_DESC, false, AppConfig.SK_UPDATE_URL);
        dialog.show();
        dialog.ok.performClick();

        assertTrue(AppHost.waitFor(() -> "100%".equals(dialog.tRate.getText().toString()), 10000));
        File apk = new File(loading.getCacheDir(), AppConfig.AppName + ".apk");
        assertEquals("apk 3.6.0", new String(Files.readAllBytes(apk.toPath())));
    }
}
