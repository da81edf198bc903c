/*
 * Drives CategoryActivity under Robolectric against the stub server that AppHost installs, with
 * each test starting on column col1 as a home card would. The tests poll with AppHost.waitFor
 * until the asynchronous pages arrive, read the grid through its adapter and view holders, and
 * check the started screens through the shadow's queue of intents. One test swaps a server route
 * to hold back a page, and another fills the ad cache through the home screen first.
 */
package net.braletor.ott.sk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import app.util.AdListCache;
import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;
import stub.AppHost;
import stub.HomeArea;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CategoryActivityTest {

    private CategoryActivity activity;

    @Before
    public void setUp() {
        AppHost.install();
        // as a home card of action 1 starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class).putExtra("columnId", "col1");
        activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        AppHost.closeAll();
    }

    private RecyclerView grid() {
        return (RecyclerView) activity.findViewById(R.id.rv);
    }

    private int gridCount() {
        RecyclerView.Adapter<?> adapter = grid().getAdapter();
        // An adapter that is not set yet counts as 0, so polling can start before the first page
        // arrives.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /**
     * The column's tabs and the first tab's pages of 10: those the grid shows at once, then the
     * rest as it scrolls to its end, each page once and in order.
     */
    @Test
    public void showsTheColumnMenuAndPagesTheGrid() {
        assertTrue(AppHost.waitFor(() -> gridCount() >= 10, 10000));
        RecyclerView menu = (RecyclerView) activity.findViewById(R.id.rv_menu);
        assertEquals(4, menu.getAdapter().getItemCount());
        assertEquals("影视", ((TextView) activity.findViewById(R.id.category_title)).getText().toString());
        assertEquals("M1002", activity.contentItems.get(0).getContentId());

        assertTrue(AppHost.waitFor(() -> {
            // Each poll scrolls to the last item, which asks for the next page; polling stops once
            // all 23 items are in.
            grid().scrollToPosition(gridCount() - 1);
            return gridCount() == 23;
        }, 10000));
        // waitFor with a condition that never holds is a plain 300 ms pause whose result is
        // ignored; it gives a duplicate page time to arrive, which the next assertion would then
        // catch.
        AppHost.waitFor(() -> false, 300);
        assertEquals(23, gridCount());
        for (int i = 2; i < 23; i++) {
            // Positions 2 to 22 carry the ids 1001 to 1021 (999 + i), so a repeated or
            // out-of-order page breaks the sequence.
            assertEquals(String.valueOf(999 + i), activity.contentItems.get(i).getContentId());
        }
        // The holder exists only once the last item is laid out, so this waits for the view before
        // its name is read.
        assertTrue(AppHost.waitFor(() -> grid().findViewHolderForAdapterPosition(22) != null, 10000));
        assertEquals("八佰", ((TextView) grid().findViewHolderForAdapterPosition(22).itemView.findViewById(R.id.tv_name)).getText().toString());
    }

    /**
     * Focus moves to the second tab while the first tab's first page is still on its way: the
     * late page stays out, the grid holds the second tab's items only.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void aLatePageOfTheLeftTabStaysOut() throws Exception {
        // The private routes map is read by reflection to keep the stub's own answer for the page
        // request, which the new route forwards to.
        Field routes = StubServer.class.getDeclaredField("routes");
        routes.setAccessible(true);
        StubServer.Route pages = ((Map<String, StubServer.Route>) routes.get(AppHost.server)).get("/cms/v35/content/contentList");
        CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
        // Requests for col1 signal asked and then block on answer; requests for other columns are
        // answered at once.
        AppHost.server.route("/cms/v35/content/contentList", call -> {
            if ("col1".equals(call.get("columnId"))) {
                asked.countDown();
                answer.await();
            }
            return pages.answer(call);
        });
        // Waits until the first page of col1 has been asked for, so the tab switch happens while
        // that page is held back.
        assertTrue(AppHost.waitFor(() -> asked.getCount() == 0, 10000));
        RecyclerView menu = (RecyclerView) activity.findViewById(R.id.rv_menu);
        menu.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.menu_tab).requestFocus();
        // Half a second of main-looper time lets the focus change load the second tab before the
        // held page is released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        answer.countDown();

        assertTrue(AppHost.waitFor(() -> gridCount() >= 5, 10000));
        AppHost.waitFor(() -> false, 300);
        // Only the second tab's five ids are present: the held col1 page, answered last, added
        // nothing.
        assertEquals("M1001,2001,2002,2003,2004", activity.contentItems.stream().map(item -> item.getContentId()).collect(Collectors.joining(",")));
    }

    /** A poster opens the programme's detail screen. */
    @Test
    public void aPosterOpensItsDetail() {
        assertTrue(AppHost.waitFor(() -> grid().findViewHolderForAdapterPosition(1) != null, 10000));
        // Position 1 holds the item with id M1003, the id that the detail screen must receive.
        grid().findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("M1003", next.getStringExtra("contentId"));
    }

    /**
     * A returning user (agreement and player check done): the home screen caches the ad plan, the
     * category screen shows its banner and reports the impression when it is left.
     */
    @Test
    public void theBannerIsShownAndReported() {
        // Both flags are set before the home starts, so it takes the returning-user path that
        // fetches the ad plan.
        App.spUtils.putBoolean("agreement", true);
        App.spUtils.putBoolean("sp_key_isAlter", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        AdListCache ads = new AdListCache(RuntimeEnvironment.getApplication(), AppConfig.AD_LIST_NAME);
        // Polls the cache that the home fills until it holds at least one ad under AD_LIST_KEY.
        assertTrue(AppHost.waitFor(() -> ads.loadAds(AppConfig.AD_LIST_KEY).size() > 0, 10000));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class).putExtra("columnId", "col2");
        ActivityController<CategoryActivity> controller = Robolectric.buildActivity(CategoryActivity.class, intent).setup();
        // Visible as soon as setup returns, with no wait.
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.banner_ad).getVisibility());
        AppHost.waitFor(() -> false, 300);
        // After a 300 ms pause nothing has been reported yet, because the impression waits until
        // the screen is left.
        assertTrue(HomeArea.current.reports.isEmpty());
        controller.pause();
        // Pausing the screen sends the impression, which is found by its materialId m1.
        assertTrue(AppHost.waitFor(() -> HomeArea.current.reports.stream().anyMatch(call -> "m1".equals(call.get("materialId"))), 10000));
    }

    /** The top bar's search and user buttons open their screens. */
    @Test
    public void theTopBarOpensSearchAndUser() {
        activity.findViewById(R.id.bt_search).performClick();
        // getNextStartedActivity removes the intent it returns, so the second call sees only the
        // user screen's intent.
        assertEquals(SearchActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.bt_user_center).performClick();
        assertEquals(UserActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
