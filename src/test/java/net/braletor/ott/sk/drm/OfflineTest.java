/*
 * Tests offline downloads to a USB drive and the cast entry point. setUp mounts a removable
 * external dir with 1 GB free, and every path is built under the drive path it yields. Most tests
 * either run a real download from a film detail or write a finished download straight into the
 * DownLoadManager database on the drive. They then open the offline page, the user centre or the
 * cache screen and check rows, focus, eject handling, member checks and the intents started. The
 * two cast tests drive ThunderActivity, either directly or through OpenThunderService and the UPnP
 * callback. AppHost closes all screens after each test.
 */
package net.braletor.ott.sk.drm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvolio.xlmediaplayservice.CallBackExecutor;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.DRMActivity;
import net.braletor.ott.sk.activity.MovieDetailActivity;
import net.braletor.ott.sk.activity.OFFLineActivity;
import net.braletor.ott.sk.activity.ThunderActivity;
import net.braletor.ott.sk.activity.UserCenterActivity;
import net.braletor.ott.sk.activity.VIPActivity;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.players.PlayerIntertrustActivity;
import net.braletor.ott.sk.receiver.USBMountReceiver;
import net.braletor.ott.sk.services.OpenThunderService;
import net.braletor.ott.sk.utils.SDUtils;

import stub.AppHost;
import stub.PayArea;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    private String usb;

    @Before
    public void setUp() {
        AppHost.install();
        SysConfig.USER_ID = "u1001";
        // A USB drive with 1 GB free, as the system mounts one.
        ShadowEnvironment.addExternalDir("usb1");
        File[] dirs = RuntimeEnvironment.getApplication().getExternalFilesDirs(null);
        // The last external files dir is the one just added; marking it removable makes SDUtils
        // report it as an external card.
        ShadowEnvironment.setExternalStorageRemovable(dirs[dirs.length - 1], true);
        usb = SDUtils.getExtSDCardPaths().get(0);
        // Robolectric's StatFs uses 4096-byte blocks, so 1 << 18 = 262144 blocks gives 262144 ×
        // 4096 bytes = 1 GiB, all of it free and available.
        ShadowStatFs.registerStats(usb, 1 << 18, 1 << 18, 1 << 18);
    }

    @After
    public void tearDown() {
        AppHost.closeAll();
    }

    private static String get(String path) throws Exception {
        // Fetches a path from the test server as UTF-8 text and closes the stream. Its only use
        // here is for the side effect of the request.
        try (InputStream in = new URL(AppHost.server.base + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * A member's download from the older film detail's download button (shown where the DRM_OFF
     * preference is on) opens the offline page, whose cache list shows it done once the stand-in's
     * playlist and both its segments are on the drive; a tap plays the local playlist.
     */
    @Test
    public void downloadFromTheDetailCompletesAndPlaysFromTheOfflinePage() throws Exception {
        get("/h5/vipOrder?level=1&userId=u1001");
        // Paying this order makes u1001 a member, which the download needs.
        PayArea.current.pay("u1001-level1");
        App.spUtils.putIntIf(SysConfig.DRM_OFF, 1, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class).putExtra("contentId", "c3");
        MovieDetailActivity detail = AppHost.start(MovieDetailActivity.class, intent);
        View download = detail.findViewById(R.id.rv_offline_movie);
        // The download button appears only after the detail has loaded with the DRM_OFF preference
        // set.
        assertTrue(AppHost.waitFor(() -> download.getVisibility() == View.VISIBLE, 10000));

        // The button starts the download once the detail holds the title's playlist.
        Intent[] next = new Intent[1];
        // The click is repeated inside the wait, because clicks made before the detail holds the
        // playlist start nothing; the first click that starts an activity ends the loop.
        assertTrue(AppHost.waitFor(() -> {
            download.performClick();
            return (next[0] = shadowOf(detail).getNextStartedActivity()) != null;
        }, 10000));
        assertEquals(OFFLineActivity.class.getName(), next[0].getComponent().getClassName());
        OFFLineActivity page = AppHost.start(OFFLineActivity.class, next[0]);
        GridView grid = page.findViewById(R.id.gv_memory);
        // The row's state must read done, so the wait covers the whole download and not just the
        // row's appearance.
        assertTrue(AppHost.waitFor(() -> grid.getChildCount() == 1
                && "已完成".contentEquals(((TextView) grid.getChildAt(0).findViewById(R.id.tv_state)).getText()), 20000));
        assertEquals("北境以北", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_movieName)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.tv_memory)).getText().length() > 0);
        // A download lands in 4K_DRM/<title>P01 on the drive, here c3P01.
        String folder = usb + "/4K_DRM/c3P01/";
        // Segment sizes are whole 188-byte transport-stream packets: 2 packets for segment 0 and 3
        // for segment 1, as served.
        assertEquals(188 * 2, new File(folder + "c3_dl0.ts").length());
        assertEquals(188 * 3, new File(folder + "c3_dl1.ts").length());

        grid.getChildAt(0).findViewById(R.id.rl).performClick();
        assertTrue(AppHost.waitFor(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null, 10000));
        assertEquals(PlayerIntertrustActivity.class.getName(), next[0].getComponent().getClassName());
        // The player is given the local playlist on the drive, not the server's address.
        assertEquals(folder + "c3_dl.m3u8", next[0].getStringExtra("intent_url"));
    }

    /** A finished download of title c3's first episode on the drive, as a download leaves it. */
    private String storeFinishedDownload() {
        return storeFinishedDownload("c3");
    }

    private String storeFinishedDownload(String title) {
        DownLoadManager manager = DownLoadMovieService.getDownloadManager(RuntimeEnvironment.getApplication());
        // The download database lives on the drive, so it must be created there before any rows
        // are added.
        manager.createDB(usb);
        String code = title + "P01";
        String folder = usb + "/4K_DRM/" + code;
        String playlist = AppHost.server.base + "/files/" + title + "_dl.m3u8";
        // The item that addNewDownload returns is wrapped in a one-element list, which
        // addTXDownload takes.
        manager.addTXDownload(java.util.Collections.singletonList(
                manager.addNewDownload(AppHost.server.base + "/files/" + title + "_dl0.ts", title + "_dl0.ts", code, usb, null)));
        // The playlist text lists only segment 0, matching the single segment item added above;
        // the row's name is "<title> title".
        manager.addM3U8DB(playlist, "#EXTM3U\n" + title + "_dl0.ts\n", title + " title", code, "", playlist, folder + "/" + title + "_dl.m3u8", 3, folder);
        // Returns the local playlist path. The tests shown here ignore it.
        return folder + "/" + title + "_dl.m3u8";
    }

    /** Taking the drive out while the offline page is open shows that no drive is there. */
    @Test
    public void removingTheDriveShowsTheNoDriveNotice() {
        storeFinishedDownload();
        OFFLineActivity page = AppHost.start(OFFLineActivity.class, new Intent());
        assertTrue(AppHost.waitFor(() -> ((GridView) page.findViewById(R.id.gv_memory)).getChildCount() == 1, 10000));

        // The system hands the drive's eject to the manifest's receiver.
        new USBMountReceiver().onReceive(page, new Intent(Intent.ACTION_MEDIA_EJECT, android.net.Uri.fromFile(new File(usb))));

        assertTrue(AppHost.waitFor(() -> page.findViewById(R.id.ll_no_data).getVisibility() == android.view.View.VISIBLE, 5000));
        // The no-data panel shows the no-drive string in its error text.
        assertEquals(page.getString(R.string.no_4k), ((TextView) page.findViewById(R.id.tv_error)).getText().toString());
    }

    /** In the offline grid a focused download shows its own name, whichever row was bound last. */
    @Test
    public void offlineGridShowsTheFocusedDownloadsName() {
        storeFinishedDownload("c3");
        // Two downloads give two rows: c3 first, c5 second, and c5 is bound after c3.
        storeFinishedDownload("c5");
        OFFLineActivity page = AppHost.start(OFFLineActivity.class, new Intent());
        GridView grid = page.findViewById(R.id.gv_memory);
        assertTrue(AppHost.waitFor(() -> grid.getChildCount() == 2, 10000));

        // Only the first row is focused, so a name shown on it must come from its own download and
        // not from the row bound last.
        grid.getChildAt(0).findViewById(R.id.rl).requestFocus();

        TextView first = grid.getChildAt(0).findViewById(R.id.tv_movieName);
        assertEquals("c3 title", first.getText().toString());
        assertEquals(android.view.View.VISIBLE, first.getVisibility());
        // The unfocused row keeps its name hidden, which is what tells the two rows apart.
        assertEquals(android.view.View.INVISIBLE, ((TextView) grid.getChildAt(1).findViewById(R.id.tv_movieName)).getVisibility());
    }

    /**
     * The older user centre, opened on its cache tab as the download flow opens it (from=DRM)
     * on a device whose DRM switch is on, lists the drive's download done in its cache tab.
     */
    @Test
    public void userCentreCacheTabListsTheDrive() {
        storeFinishedDownload();
        // The DRM switch preference is on for this device; the tab's listing of the drive is
        // asserted under it.
        App.spUtils.putIntIf(SysConfig.DRM_SWITCH, 1, true);

        UserCenterActivity centre = AppHost.start(UserCenterActivity.class, new Intent().putExtra("from", "DRM"));
        // The tab changes on focus, not on click, which is why focus is requested here.
        centre.findViewById(R.id.rb3).requestFocus(); // the cache tab, as the D-pad reaches it
        assertTrue(AppHost.waitFor(() -> {
            RecyclerView list = centre.findViewById(R.id.recycleView);
            return list != null && list.getChildCount() == 1
                    && "已完成".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.tv_state)).getText());
        }, 10000));

        // Closed, the cache tab leaves no home-key receiver behind (it stops all downloads and
        // ends the app on the home key).
        AppHost.closeAll();
        // The system sends ACTION_CLOSE_SYSTEM_DIALOGS on the home key; once the screens are
        // closed, no registered receiver may still listen for it.
        for (org.robolectric.shadows.ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertTrue(!receiver.intentFilter.hasAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    /**
     * A finished download of a user who is no download member any more: the offline-play check
     * refuses, the cache list shows the members' notice and no player opens.
     */
    @Test
    public void offlinePlayOfANonMemberIsRefused() throws Exception {
        storeFinishedDownload();

        DRMActivity cache = AppHost.start(DRMActivity.class, new Intent().putExtra("from", "DRM"));
        // Focusing this button brings up the cache list, as on the user centre.
        cache.findViewById(R.id.drm_bt_drm).requestFocus();
        RecyclerView list = cache.findViewById(R.id.drm_rv);
        assertTrue(AppHost.waitFor(() -> list.getChildCount() == 1, 10000));
        // u1001's membership is never paid here, so the offline-play check on this tap refuses.
        list.getChildAt(0).findViewById(R.id.rl).performClick();

        // The wait requires the common dialog's title view, so an unrelated dialog does not end it
        // early.
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_title) != null, 10000));
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_title);
        assertEquals(cache.getString(R.string.invalid_white_gold), tip.getText().toString());
        // null means the refusal started no activity, the player included.
        assertEquals(null, shadowOf(cache).getNextStartedActivity());
    }

    /**
     * A cast request reaches the cast gate as the cast service hands it on; the Xunlei joint
     * membership is refused, so it offers the membership instead of playing.
     */
    @Test
    public void castRequestWithoutTheThunderMembershipIsRefused() {
        // The cast service starts this screen from outside any activity, so the intent needs
        // FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThunderActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("Url", AppHost.server.base + "/files/c3_dl.m3u8").putExtra("ProgrammeCode", "c3P01");
        ThunderActivity gate = AppHost.start(ThunderActivity.class, intent);
        TextView text = gate.findViewById(R.id.thunder_activity_tv);
        assertTrue(AppHost.waitFor(() -> "收到投屏请求,开通迅雷联合会员后才能尝试播放!".contentEquals(text.getText()), 10000));
        gate.findViewById(R.id.thunder_activity_login_bt).performClick();
        // The login button leads to the membership screen instead of a player.
        assertEquals(VIPActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A cast address whose query is an ordinary one, not the app's Base64 code: the cast service
     * (with no screen of the app open) hands the address without its query to the cast gate, with
     * no programme code.
     */
    @Test
    public void castAddressWithAnOrdinaryQueryReachesTheCastGate() {
        Intent upnp = new Intent(RuntimeEnvironment.getApplication(), AndroidUpnpServiceImpl.class);
        // Registers the UPnP service's binder, so the app's bindService call to it succeeds under
        // Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(upnp, upnp.getComponent(), new AndroidUpnpServiceImpl().onBind(upnp));
        // Starts the cast service with flags 0 and start id 1, which triggers its bind to the UPnP
        // service.
        Robolectric.buildService(OpenThunderService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle(); // the UPnP service's binding starts the cast callback's thread
        // The query from=dlna is an ordinary one, so the service has no programme code to take
        // from it.
        CallBackExecutor.getInstance().setPlayURL(AppHost.server.base + "/files/c3_dl.m3u8?from=dlna");
        Intent[] next = new Intent[1];
        // With no screen of the app open, the cast gate is started from the application context,
        // where this intent is recorded.
        assertTrue(AppHost.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000));
        assertEquals(ThunderActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(AppHost.server.base + "/files/c3_dl.m3u8", next[0].getStringExtra("Url"));
        // The address reaches the gate without its query, and no ProgrammeCode extra is set.
        assertEquals(null, next[0].getStringExtra("ProgrammeCode"));
    }
}
