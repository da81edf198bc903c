/*
 * Checks CouponActivity's tab titles, offset paging of the usable list and the empty picture,
 * using per-user data picked by AppConfig.USER_ID. The test reaches into package-visible fields
 * (counts, tab views, per-tab models, the offset) to tell when a load has finished. start must set
 * the user id before the activity is built, because the counts are requested as it starts.
 */
package net.braletor.ott.sk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.view.SearchRecyclerView;
import stub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {

    private ActivityController<CouponActivity> controller;

    @Before
    public void setUp() {
        AppHost.install();
    }

    @After
    public void tearDown() {
        AppHost.closeAll();
    }

    /** Opened as the user centre opens it: the counts fill the tab titles. */
    private CouponActivity start(String userId) {
        AppConfig.USER_ID = userId;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class);
        controller = Robolectric.buildActivity(CouponActivity.class, intent).setup();
        CouponActivity activity = controller.get();
        // couponCount becomes non-null once the counts arrive, which is when the tab titles can be
        // read.
        assertTrue(AppHost.waitFor(() -> activity.couponCount != null, 10000));
        return activity;
    }

    /** The usable list comes 100 at a time; down on its last row asks for the next 100. */
    @Test
    public void usableVouchersPageByOffset() {
        CouponActivity activity = start("u1001");
        assertEquals("未使用(130)", activity.tabAvailable.getText().toString());
        activity.tabAvailable.requestFocus();
        SearchRecyclerView list = activity.findViewById(R.id.coupon_rv);
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null, 10000));
        // The first request returns 100 of u1001's 130 usable vouchers.
        assertEquals(100, list.getAdapter().getItemCount());

        // Scrolling first lets the row at position 99 be laid out so it can take focus.
        list.scrollToPosition(99);
        assertTrue(AppHost.waitFor(() -> activity.gridLayoutManager.findViewByPosition(99) != null, 10000));
        activity.gridLayoutManager.findViewByPosition(99).requestFocus();
        // Confirms the grid is at its end, which is where a DPAD down asks for more.
        assertFalse(list.canScrollVertically(1));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        // 100 + 30 = 130 once the second page is appended; availableOffset records the offset of
        // that request, 100.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 130, 10000));
        assertEquals(100, activity.availableOffset);

        // Entered again, the tab starts from its first page, not from the page it last asked for.
        activity.availableModel = null;
        activity.focusTab(activity.tabAvailable);
        activity.tabUsed.requestFocus();
        assertTrue(AppHost.waitFor(() -> activity.usedModel != null, 10000));
        activity.tabAvailable.requestFocus();
        assertTrue(AppHost.waitFor(() -> activity.availableModel != null, 10000));
        // Back to 100 items, so re-entry requested offset 0 and did not append to the old list.
        assertEquals(100, list.getAdapter().getItemCount());
    }

    /** A tab whose list is empty shows its empty picture instead of the grid. */
    @Test
    public void emptyExpiredListShowsTheEmptyPicture() {
        CouponActivity activity = start("u3003");
        assertEquals("已过期(0)", activity.tabExpired.getText().toString());
        activity.tabExpired.requestFocus();
        assertTrue(AppHost.waitFor(() -> activity.expiredModel != null, 10000));

        // The grid is GONE rather than showing an empty list.
        assertEquals(View.GONE, activity.couponList.getVisibility());
        assertEquals(View.VISIBLE, activity.emptyImage.getVisibility());
    }
}
