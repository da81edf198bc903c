package net.braletor.ott.sk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.DeviceUtils;
import net.braletor.ott.sk.constant.AppConfig;
import stub.AppHost;
import stub.UserArea;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        AppHost.install();
        AppConfig.USER_ID = "";
        AppConfig.TICKET = "";
    }

    /** The QR code shows; when a phone confirms it, the push logs the app in and the screen closes. */
    @Test
    public void qrLoginCompletesByThePush() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(AppHost.waitFor(() -> login.qrImage.getDrawable() != null, 5000));
        assertNotNull(login.qrToken);

        UserArea.current.scan(login.qrToken, "13800138000");

        assertTrue(AppHost.waitFor(login::isFinishing, 5000));
        assertEquals("u1001", AppConfig.USER_ID);
        assertEquals("u1001", DeviceUtils.readFile(RuntimeEnvironment.getApplication(), AppConfig.USER_FILE_NAME));
        assertTrue(UserArea.current.loggedIn("u1001", AppConfig.TICKET));
    }
}
