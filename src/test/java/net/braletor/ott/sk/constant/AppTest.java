package net.braletor.ott.sk.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.DeviceUtils;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startUpReadiesQueuePrefsAndDeviceId() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertNotNull(App.VRequestQueue);
        App.spUtils.saveBoolean("agreement", true, true);
        assertTrue(App.spUtils.getFlag("agreement"));
        assertTrue(AppConfig.GUID.startsWith(AppConfig.SPID + "-"));
        assertEquals(AppConfig.GUID, SysConfig.UUID);
        assertEquals("skGarden", DeviceUtils.getAppName(App.getAppContext()));
    }

    @Test
    public void startUpRestoresTheStoredLogin() {
        App app = (App) RuntimeEnvironment.getApplication();
        DeviceUtils.writeFile(app, AppConfig.USER_FILE_NAME, "u42");
        DeviceUtils.writeFile(app, AppConfig.TICKET_FILE_NAME, "t42");
        app.onCreate();
        assertEquals("u42", AppConfig.USER_ID);
        assertEquals("t42", SysConfig.TICKET);
    }
}
