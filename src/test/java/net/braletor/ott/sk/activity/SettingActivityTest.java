package net.braletor.ott.sk.activity;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.braletor.ott.sk.constant.AppConfig;
import stub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        AppHost.install();
    }

    @After
    public void tearDown() {
        AppHost.closeAll();
    }

    /** The about data's image takes the logo's place; the device lines name the GUID. */
    @Test
    public void showsTheAboutDataAndTheDevice() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(activity.guidText.getText().toString().contains(AppConfig.GUID));
        assertTrue(AppHost.waitFor(() -> activity.logoImage.getDrawable() != null, 10000));
    }
}
