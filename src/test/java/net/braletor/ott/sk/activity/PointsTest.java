package net.braletor.ott.sk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.AppConfig;
import stub.AppHost;

/** The points centre, its history and rules, against the stand-in's points area. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    @Before
    public void setUp() {
        AppHost.install();
        AppConfig.USER_ID = "u1";
        AppConfig.userInfo = null;
    }

    /** The history screen, opened with the balance as the points screen opens it, lists the user's rows. */
    @Test
    public void historyListsTheUsersRows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PointsDetailActivity.class).putExtra("POINT", "300");
        PointsDetailActivity activity = Robolectric.buildActivity(PointsDetailActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.detail_lv_point);

        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null, 5000));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("300", ((TextView) activity.findViewById(R.id.detail_tv_number)).getText().toString());
    }
}
