/*
 * Checks the record screen's history, favourites and purchased tabs. It first writes data through
 * the same POST requests the player and the detail's favourite button send, then opens
 * RecordActivity with a "from" extra that picks the starting tab. setUp records two plays for
 * u1001, M1001 and then M1002, so the history already holds two rows when any test opens the
 * screen. Deletions are checked twice: on screen, and in DetailArea.current, which holds the
 * server's history per user.
 */
package net.braletor.ott.sk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.net.PostStringRequest;
import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;
import stub.AppHost;
import stub.DetailArea;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    private ActivityController<RecordActivity> controller;

    @Before
    public void setUp() {
        AppHost.install();
        AppConfig.USER_ID = "u1001";
        // The order matters: M1002 is played last, so it becomes the first history row when the
        // list is newest first.
        played("M1001", "M1001P03");
        played("M1002", "M1002P01");
    }

    @After
    public void tearDown() {
        AppHost.closeAll();
    }

    /** What the detail's favourite button sends. */
    static void collected(String contentId) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", AppConfig.USER_ID);
        params.put("contentId", contentId);
        // A one-element array lets the response lambda set a flag, since a plain local captured by
        // a lambda must stay effectively final.
        boolean[] saved = {false};
        App.VRequestQueue.add(new PostStringRequest("https://serv.video-portal.example/cms/v35/user/collect/addCollection", params, r -> saved[0] = true));
        // The wait lets the write reach the server before the screen, or the next write, reads it.
        assertTrue(AppHost.waitFor(() -> saved[0], 10000));
    }

    /** What the player sends when the user stops watching an episode. */
    static void played(String contentId, String programCode) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", AppConfig.USER_ID);
        params.put("guid", AppConfig.GUID);
        params.put("percent", "37.5");
        params.put("duration", "600");
        params.put("contentId", contentId);
        params.put("programCode", programCode);
        boolean[] saved = {false};
        App.VRequestQueue.add(new PostStringRequest("https://serv.video-portal.example/cms/v35/user/collect/addHistory", params, r -> saved[0] = true));
        assertTrue(AppHost.waitFor(() -> saved[0], 10000));
    }

    /** Opened from the home's history button, on the history tab. */
    private RecordActivity startHistory() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class).putExtra("from", "history");
        controller = Robolectric.buildActivity(RecordActivity.class, intent).setup();
        RecordActivity activity = controller.get();
        // The wait takes a non-null historyAdapter as the sign that the history has loaded.
        assertTrue(AppHost.waitFor(() -> activity.historyAdapter != null, 10000));
        return activity;
    }

    private View item(RecordActivity activity, int position) {
        // findViewByPosition returns null until that item is laid out, so every lookup waits
        // first.
        assertTrue(AppHost.waitFor(() -> activity.recordList.getLayoutManager().findViewByPosition(position) != null, 10000));
        return activity.recordList.getLayoutManager().findViewByPosition(position);
    }

    /** MENU on a focused history item opens the delete dialog of that item. */
    private Dialog menuOn(RecordActivity activity, int position) {
        item(activity, position).requestFocus();
        // The focus request above decides which item the dialog will delete. MENU is sent through
        // the activity's dispatchKeyEvent, as a remote's key would be.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void historyShowsWhatWasPlayedNewestFirst() {
        RecordActivity activity = startHistory();

        assertEquals(2, activity.historyAdapter.getItemCount());
        // Row 0 is M1002, played last. Row 1 is M1001, played at programme M1001P03, and its name
        // carries the episode 03 after two spaces.
        assertEquals("长夜将明", ((TextView) item(activity, 0).findViewById(R.id.item_user_histroy_name)).getText().toString());
        assertEquals("山河远阔  03", ((TextView) item(activity, 1).findViewById(R.id.item_user_histroy_name)).getText().toString());

        item(activity, 1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("M1001", detail.getStringExtra("contentId"));
    }

    /** The favourites tab shows what the detail's button collected, newest first; an item opens its detail. */
    @Test
    public void favouritesTabShowsTheCollectedTitles() {
        collected("M1001");
        collected("M1002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class).putExtra("from", "collect");
        controller = Robolectric.buildActivity(RecordActivity.class, intent).setup();
        RecordActivity activity = controller.get();
        // Hiding the loading dialog marks the first load as done. Only after that is focus moved
        // to the favourites tab, whose focus swaps the list's adapter to collectAdapter.
        assertTrue(AppHost.waitFor(() -> !activity.loadingDialog.isShowing(), 10000));
        activity.collectButton.requestFocus();
        assertTrue(AppHost.waitFor(() -> activity.collectAdapter != null && activity.recordList.getAdapter() == activity.collectAdapter, 5000));

        assertEquals(2, activity.collectAdapter.getItemCount());
        item(activity, 0).findViewById(R.id.item_user_histroy_rl).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // M1002 was collected second, so with newest first it opens from position 0.
        assertEquals("M1002", detail.getStringExtra("contentId"));
    }

    /** The purchased tab (from the user centre) drops lives and tells valid purchases from expired ones. */
    @Test
    public void purchasedTabShowsTimeLeftOrExpired() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class).putExtra("from", "buyed");
        controller = Robolectric.buildActivity(RecordActivity.class, intent).setup();
        RecordActivity activity = controller.get();
        // Under the host, views not yet in a window are in touch mode (a TV is not), so the tab's
        // focus request in initViews is refused and the window may give the first tab focus; once
        // that has loaded, the focus the screen asks for is given here.
        assertTrue(AppHost.waitFor(() -> !activity.loadingDialog.isShowing(), 10000));
        // This is the focus request initViews could not get, given once the first load is done.
        activity.buyedButton.requestFocus();
        assertTrue(AppHost.waitFor(() -> activity.buyedAdapter != null && activity.recordList.getAdapter() == activity.buyedAdapter
                && item(activity, 0).findViewById(R.id.item_record_buyed_buy_tv_time) != null, 5000));

        assertEquals(2, activity.buyedAdapter.getItemCount());
        TextView left = item(activity, 0).findViewById(R.id.item_record_buyed_buy_tv_time);
        assertEquals(View.VISIBLE, left.getVisibility());
        // The pattern accepts 29 h 50 to 59 min, or 30 h 0 min: a window of remaining time rather
        // than one exact value.
        assertTrue(left.getText().toString(), left.getText().toString().matches("剩(29小时5\\d|30小时0)分钟"));
        // The second purchase has lapsed, so its row shows the expired marker instead of a time.
        assertEquals(View.VISIBLE, item(activity, 1).findViewById(R.id.item_record_buyed_tv_outdata).getVisibility());
    }

    @Test
    public void deletingOneItemRemovesItOnTheServer() {
        RecordActivity activity = startHistory();
        Dialog dialog = menuOn(activity, 0);
        // The first row is M1002, so deleting it leaves only M1001, both in the adapter and in the
        // server's history.
        dialog.findViewById(R.id.item_delete_bt_del_one).performClick();

        assertTrue(AppHost.waitFor(() -> activity.historyAdapter != null && activity.historyAdapter.getItemCount() == 1, 10000));
        assertEquals(1, DetailArea.current.history("u1001").size());
        assertEquals("M1001", DetailArea.current.history("u1001").getJSONObject(0).getString("contentId"));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void deletingAllEmptiesTheTab() {
        RecordActivity activity = startHistory();
        menuOn(activity, 1).findViewById(R.id.item_delete_bt_del_all).performClick();
        // Delete-all asks for confirmation in a second dialog, which is now the latest one shown.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.item_delete_bt_del_confirm).performClick();

        assertTrue(AppHost.waitFor(() -> activity.emptyView.getVisibility() == View.VISIBLE, 10000));
        assertEquals(0, DetailArea.current.history("u1001").size());
        // With nothing left, the list is hidden and the empty view shows the like_film text.
        assertEquals(View.GONE, activity.recordList.getVisibility());
        assertEquals(activity.getString(R.string.like_film), activity.emptyView.getText().toString());
    }
}
