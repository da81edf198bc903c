/*
 * Runs the app's start from the launcher to the home screen under Robolectric, against the test
 * server that AppHost installs. AppStart.run starts from a launcher intent, lets the start run for
 * a time budget in milliseconds and returns the activities it started; find then picks the screen
 * a test needs. Tests steer the start by editing HomeArea.current.data, the JSON the server
 * answers with (config, rows, activities, startUp, gray), before running it, or by replacing an
 * endpoint with a refusal or a thrown exception through AppHost.server.route. The cards helper
 * walks the home list's views to reach the cell views a user clicks. Some tests start a screen
 * directly with AppHost.start or Robolectric when the start path does not lead to it.
 */
package net.braletor.ott.sk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.braletor.terminalsdk.ams.wigdets.AmsShowErrorWindow;
import cn.braletor.terminalsdk.ams.wigdets.CibnFloatDialog;
import app.adapter.MainListAdapter;
import app.dialog.NoticeDialog;
import app.dialog.RetainDialog;
import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;
import app.util.SaturationFilter;
import net.braletor.ott.sk.view.MainPageItemCellView;
import stub.AppHost;
import stub.AppStart;
import stub.HomeArea;
import stub.StubServer;

/** The start from the launcher to the home screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartTest {

    @Before
    public void setUp() {
        // A fresh install resets HomeArea.current, so each test's edits to the served data start
        // from the same rows and config.
        AppHost.install();
    }

    @After
    public void tearDown() {
        // Closing everything after each test keeps one test's dialogs, such as NoticeDialog or
        // CibnFloatDialog, out of the next test's shown-dialog checks.
        AppHost.closeAll();
    }

    /**
     * Returns the first screen of the type in start order, or null, so callers can use assertNull
     * to prove that a screen never started.
     */
    static <T extends Activity> T find(List<Activity> screens, Class<T> type) {
        for (Activity a : screens) {
            if (type.isInstance(a)) {
                return type.cast(a);
            }
        }
        return null;
    }

    /**
     * Depth-first walk; it does not look inside a cell view it collects, and it returns the list
     * it was given so calls can be chained.
     */
    static List<MainPageItemCellView> cards(View view, List<MainPageItemCellView> into) {
        if (view instanceof MainPageItemCellView) {
            into.add((MainPageItemCellView) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                cards(((android.view.ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    @Test
    public void startReachesTheHomeRowsAndACardOpensItsScreen() {
        // 3500 ms is enough for the start to pass loading and splash and reach MainActivity.
        List<Activity> screens = AppStart.run(AppStart.launcherIntent(), 3500);
        MainActivity main = find(screens, MainActivity.class);
        assertNotNull(main);
        // The home list has one adapter item per row in the served data.
        assertEquals(HomeArea.current.data.getJSONArray("rows").size(), main.recyclerView.getAdapter().getItemCount());
        MainPageItemCellView film = null;
        for (MainPageItemCellView card : cards(main.recyclerView, new ArrayList<>())) {
            // Cards can be unbound, so cards with null data are skipped; if two share the name,
            // the last one found wins.
            if (card.getData() != null && "流浪星球".equals(card.getData().getName())) {
                film = card;
            }
        }
        assertNotNull(film);
        film.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MovieDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // The card's content id goes into the detail intent unchanged.
        assertEquals("c1", opened.getStringExtra("contentId"));
    }

    @Test
    public void aForcedUpdateHasNoSkipButton() {
        // fluentPut returns the same object, so both keys land in config; minVersion equal to
        // version is what makes the update forced.
        HomeArea.current.data.getJSONObject("config").fluentPut("version", "3.6.0").put("minVersion", "3.6.0");
        LoadingActivity loading = find(AppStart.run(AppStart.launcherIntent(), 2500), LoadingActivity.class);
        assertEquals(View.VISIBLE, loading.updateDialogView.getVisibility());
        assertEquals(View.VISIBLE, loading.okButton.getVisibility());
        // A forced update hides cancel and leaves only the OK button.
        assertEquals(View.GONE, loading.cancelButton.getVisibility());
    }

    @Test
    public void aRefusedConfigShowsTheServersMessage() {
        // With no channels the config is refused; the app shows the server's message as a toast
        // and stays on LoadingActivity.
        HomeArea.current.data.getJSONObject("config").put("channels", new JSONArray());
        List<Activity> screens = AppStart.run(AppStart.launcherIntent(), 2500);
        assertEquals("渠道sk402未开通", ShadowToast.getTextOfLatestToast());
        assertNotNull(find(screens, LoadingActivity.class));
    }

    /** With no gray configuration and no start-up settings (both refused) the start goes on to the home. */
    @Test
    public void refusedGrayAndStartUpQueriesStillReachTheHome() {
        // Both queries are answered with an error code instead of data, and the start must not
        // stop on either of them.
        AppHost.server.route("/cms/v35/content/queryGray", call -> StubServer.fail(1, "无灰度配置"));
        AppHost.server.route("/cms/v35/app/startUp", call -> StubServer.fail(1, "无启动配置"));
        assertNotNull(find(AppStart.run(AppStart.launcherIntent(), 3500), MainActivity.class));
    }

    @Test
    public void aFailedRequestGoesStraightToTheHome() {
        // Throwing in the handler fails the request itself rather than answering with an error, a
        // different path from StubServer.fail.
        AppHost.server.route("/appconfig-server/app/config", call -> {
            throw new IllegalStateException("the config service is down");
        });
        List<Activity> screens = AppStart.run(AppStart.launcherIntent(), 2500);
        assertNotNull(find(screens, MainActivity.class));
        // On a failed config request the loading screen never appears; the start goes straight to
        // the home.
        assertEquals(null, find(screens, LoadingActivity.class));
    }

    /** The first-run guide (declared; nothing in this version starts it): its last page enters the app. */
    @Test
    public void theGuidesLastPageEntersTheApp() {
        // Started directly, with no intent, because the start flow never opens the guide.
        GuideActivity guide = AppHost.start(GuideActivity.class, null);
        ViewPager pager = guide.findViewById(R.id.viewPager);
        // The guide has three pages, indexes 0 to 2.
        assertEquals(3, pager.getAdapter().getCount());
        guide.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // The right key on the first page only turns the page and starts nothing.
        assertNull(shadowOf(guide).getNextStartedActivity());
        // Moves to index 2, the last page, where the right key leaves the guide.
        pager.setCurrentItem(2);
        guide.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(LoadingActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // The default of true makes this fail if the flag was never written, not only if it was
        // written as true.
        assertFalse(App.spUtils.getBoolean("sp_key_isFirstInstallApp", true));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aSkipMainLinkOpensTheDetailOfItsContent() {
        // A SKIP_MAIN link names the screen through action and its content through contentId;
        // setPackage keeps the intent inside this app.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("skgarden://start?startMode=SKIP_MAIN&action=Detail&contentId=c9"))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, link).setup().get();
        // The wait's result is ignored; the assertions below fail instead if the loading screen
        // never finished.
        AppHost.waitFor(() -> loading.isFinishing(), 10000);
        Intent opened = shadowOf(loading).getNextStartedActivity();
        assertEquals(MovieDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("c9", opened.getStringExtra("contentId"));
    }

    @Test
    public void everyStartRunsTheDeviceCheckAndShowsItsRefusal() {
        AppStart.run(AppStart.launcherIntent(), 2500);
        // Exactly one device-check request per start, not zero and not a repeat.
        assertEquals(1, HomeArea.current.authRequests);
        assertTrue(AmsShowErrorWindow.getInstance().isShowDialog());
        // Keeps the last showing CibnFloatDialog; if none is found, shield stays null and the next
        // line throws.
        Dialog shield = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CibnFloatDialog && d.isShowing()) {
                shield = d;
            }
        }
        // The dialog's text view is looked up by the literal id 1000, and only part of its text is
        // checked.
        assertTrue(((TextView) shield.findViewById(1000)).getText().toString().contains("签名失败"));
    }

    @Test
    public void aRowShorterThanItsTemplateStillShows() {
        // Drops the third cell, index 2, of the second row, so that row is shorter than its
        // template expects.
        HomeArea.current.data.getJSONArray("rows").getJSONObject(1).getJSONArray("cells").remove(2);
        MainActivity main = find(AppStart.run(AppStart.launcherIntent(), 3500), MainActivity.class);
        // All four rows still bind, and the loading dialog closes instead of the bind failing.
        assertEquals(4, main.recyclerView.getAdapter().getItemCount());
        assertFalse(main.loadingDialog.isShowing());
    }

    /** A row holder bound again to a shorter row of its template hides the cells that row leaves empty. */
    @Test
    public void aRecycledRowHidesTheCellsItsShorterRowLeavesEmpty() {
        JSONArray rows = HomeArea.current.data.getJSONArray("rows");
        // Serialising and parsing again gives a deep copy, so clearing its cells leaves row 1
        // untouched.
        JSONObject shortRow = JSON.parseObject(rows.getJSONObject(1).toJSONString());
        // subList(1, 3).clear() removes the cells at indexes 1 and 2, so the copy keeps cell 0 and
        // any cells from index 3 on; appended, it becomes row 4.
        shortRow.getJSONArray("cells").subList(1, 3).clear();
        rows.add(shortRow);
        MainActivity main = find(AppStart.run(AppStart.launcherIntent(), 3500), MainActivity.class);
        // One holder of view type 2 is bound to full row 1 and then to short row 4, the same reuse
        // a RecyclerView does when it recycles a row.
        MainListAdapter.MainViewHolder holder = main.adapter.createViewHolder(main.recyclerView, 2);
        main.adapter.bindViewHolder(holder, 1);
        // After the second bind, cells 1 and 2 still show row 1's cards unless the bind hides
        // them.
        main.adapter.bindViewHolder(holder, 4);
        assertEquals(View.VISIBLE, holder.cellViews.get(0).getVisibility());
        assertNotEquals(View.VISIBLE, holder.cellViews.get(1).getVisibility());
        assertNotEquals(View.VISIBLE, holder.cellViews.get(2).getVisibility());
    }

    @Test
    public void withAdsAllowedTheBannerAndTheNoticeShow() {
        // The agreement is accepted and ads allowed before the start, so the home shows the banner
        // and the notice.
        App.spUtils.putBoolean("agreement", true);
        App.spUtils.putBoolean("sp_key_isAlter", true);
        MainActivity main = find(AppStart.run(AppStart.launcherIntent(), 3500), MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.banner_ad).getVisibility());
        // The material id m1 is the one the served ad data carries.
        assertEquals("m1", main.materialId);
        boolean notice = false;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The |= gathers over every shown dialog, so any showing NoticeDialog counts.
            notice |= d instanceof NoticeDialog && d.isShowing();
        }
        assertTrue(notice);
    }

    /** A notice plan without its notice is passed over: the next start shows the following plan. */
    @Test
    public void aPlanWithoutANoticeGivesTheNextStartTheFollowingPlan() {
        App.spUtils.putBoolean("agreement", true);
        App.spUtils.putBoolean("sp_key_isAlter", true);
        JSONArray plans = HomeArea.current.data.getJSONObject("activities").getJSONArray("records");
        // A copy of the first plan with its own id p1 and without its activityModal, put first so
        // it is chosen before the original.
        JSONObject bare = JSON.parseObject(plans.getJSONObject(0).toJSONString());
        bare.put("id", "p1");
        bare.getJSONObject("memo").remove("activityModal");
        plans.add(0, bare);
        // The first start takes the bare plan and shows no notice; the second takes the next plan
        // and shows its notice, so notice must equal start == 1.
        for (int start = 0; start < 2; start++) {
            assertNotNull(find(AppStart.run(AppStart.launcherIntent(), 4000), MainActivity.class));
            boolean notice = false;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                notice |= d instanceof NoticeDialog && d.isShowing();
            }
            assertEquals(start == 1, notice);
        }
    }

    @Test
    public void backOpensTheExitDialogAndItsExitClosesTheHome() {
        App.spUtils.putBoolean("agreement", true);
        MainActivity main = find(AppStart.run(AppStart.launcherIntent(), 3500), MainActivity.class);
        // Back on the home does not finish it but opens the RetainDialog; only its exit button
        // finishes the screen.
        main.onBackPressed();
        Dialog retain = ShadowDialog.getLatestDialog();
        assertTrue(retain instanceof RetainDialog && retain.isShowing());
        retain.findViewById(R.id.btn_exit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theTopButtonsOpenSearchAndTheHistory() {
        App.spUtils.putBoolean("agreement", true);
        // Started directly, since only the two top buttons are under test.
        MainActivity main = AppHost.start(MainActivity.class, null);
        main.findViewById(R.id.bt_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.bt_history).performClick();
        Intent records = shadowOf(main).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), records.getComponent().getClassName());
        // The history button opens RecordActivity with from set to history, which tells it which
        // records to show.
        assertEquals("history", records.getStringExtra("from"));
    }

    @Test
    public void theStartUpSwitchChoosesLoginOrUserButton() {
        App.spUtils.putBoolean("agreement", true);
        MainActivity main = find(AppStart.run(AppStart.launcherIntent(), 3500), MainActivity.class);
        // With the first start's startUp settings, the login button shows.
        assertEquals(View.VISIBLE, main.loginButton.getVisibility());
        // Setting operation to 0 changes the startUp answer for the second start only, so that
        // start shows the user-centre button instead.
        HomeArea.current.data.getJSONObject("startUp").put("operation", 0);
        // The splash cached by the first start now shows for 3 s.
        main = find(AppStart.run(AppStart.launcherIntent(), 4000), MainActivity.class);
        assertEquals(View.GONE, main.loginButton.getVisibility());
        assertEquals(View.VISIBLE, main.userCenterButton.getVisibility());
    }

    @Test
    public void grayModeGraysTheHomeAndSetsItsBackground() {
        // grayStatus 1 turns gray mode on, and the background name becomes a picture path under
        // /img/ on the server.
        HomeArea.current.data.getJSONObject("gray").fluentPut("grayStatus", 1).put("background", "bg_spring");
        App.spUtils.putBoolean("agreement", true);
        assertNotNull(find(AppStart.run(AppStart.launcherIntent(), 3500), MainActivity.class));
        assertTrue(AppConfig.isGray);
        assertTrue(AppConfig.MAIN_BG_URL.endsWith("/img/bg_spring.png"));
        // saturation 0: the red output takes the luminance weights
        assertEquals(0.213f, SaturationFilter.getInstance().colorMatrix.getArray()[0], 0.001f);
    }

    @Test
    public void anAcceptedUpdateDownloadsTheApkForTheInstaller() throws Exception {
        // Only version changes and minVersion is left as served, so the update is optional and the
        // cancel button shows.
        HomeArea.current.data.getJSONObject("config").put("version", "3.6.0");
        LoadingActivity loading = find(AppStart.run(AppStart.launcherIntent(), 2500), LoadingActivity.class);
        assertEquals(View.VISIBLE, loading.cancelButton.getVisibility());
        // Accepting the update first asks for the unknown-sources setting; the next line answers
        // that request with RESULT_OK.
        loading.okButton.performClick();
        // the unknown-sources setting is asked for first, and allowed
        shadowOf(loading).receiveResult(shadowOf(loading).getNextStartedActivity(), Activity.RESULT_OK, null);
        AppHost.waitFor(loading::isFinishing, 10000);
        // The rate text reaches 100% once the download has finished.
        assertTrue(loading.rateText.getText().toString().endsWith("100%"));
        // The next started activity is the installer, given the APK's type.
        Intent install = shadowOf(loading).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is written to the cache directory as AppConfig.AppName plus .apk, and its bytes
        // match what the server served.
        File apk = new File(loading.getCacheDir(), AppConfig.AppName + ".apk");
        assertEquals("apk 3.6.0", new String(java.nio.file.Files.readAllBytes(apk.toPath())));
    }

    /** Under the start's native graphics, as AppStart runs it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theNextStartShowsTheCachedSplashThenTheHome() {
        App.spUtils.putBoolean("agreement", true);
        // The first start downloads the splash picture and caches it for the next start.
        AppStart.run(AppStart.launcherIntent(), 3500);
        // the picture must come from the first start's download: this start's own fails
        AppHost.server.route("/img/splash_spring.png", call -> {
            throw new IllegalStateException("the splash picture is not reachable");
        });
        // 1500 ms is enough to reach the splash but not the home, so the SplashActivity is still
        // in the list.
        SplashActivity splash = find(AppStart.run(AppStart.launcherIntent(), 1500), SplashActivity.class);
        assertEquals(View.VISIBLE, splash.splashImage.getVisibility());
        // The bitmap can only have come from the cache, because the picture's route now throws.
        assertNotNull(((BitmapDrawable) splash.splashImage.getDrawable()).getBitmap());
        assertTrue(AppHost.waitFor(splash::isFinishing, 10000));
        // Once the splash finishes, it starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
