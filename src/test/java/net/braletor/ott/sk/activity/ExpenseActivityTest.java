/*
 * Opens ExpenseActivity as the user centre does, with the user chosen by AppConfig.USER_ID, and
 * checks both the payment list for a known user and the toast a guest gets. Each test destroys its
 * controller so the screen does not outlive the test.
 */
package net.braletor.ott.sk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.AppConfig;
import stub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ExpenseActivityTest {

    @Before
    public void setUp() {
        AppHost.install();
    }

    @After
    public void tearDown() {
        AppHost.closeAll();
    }

    private ActivityController<ExpenseActivity> start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpenseActivity.class);
        return Robolectric.buildActivity(ExpenseActivity.class, intent).setup();
    }

    /** The user centre's expense entry lists the user's payments, time written with dots. */
    @Test
    public void showsThePurchasePayments() {
        AppConfig.USER_ID = "u1001";
        ActivityController<ExpenseActivity> controller = start();
        ListView list = controller.get().findViewById(R.id.lv_expense);
        // The adapter is only set when the payment data has arrived, so its presence marks the end
        // of loading.
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null, 10000));

        assertEquals(3, list.getAdapter().getCount());
        // Passing a null convertView makes the adapter inflate row 1 on its own, so no list layout
        // is needed.
        View row = list.getAdapter().getView(1, null, list);
        // The row shows the time as year.month.day separated by dots.
        assertEquals("2024.04.11 09:30:12", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("星海行者", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        controller.destroy();
    }

    /** A refused request (a guest) shows the server's message and no list. */
    @Test
    public void refusedRequestShowsTheServersMessage() {
        AppConfig.USER_ID = "";
        ActivityController<ExpenseActivity> controller = start();
        assertTrue(AppHost.waitFor(() -> ShadowToast.getLatestToast() != null, 10000));

        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // On a refused request the toast is the only output, and no adapter is ever attached.
        assertEquals(null, ((ListView) controller.get().findViewById(R.id.lv_expense)).getAdapter());
        controller.destroy();
    }
}
