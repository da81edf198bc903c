/*
 * Drives LoginActivity through its four login paths: a QR code confirmed from a phone, phone and
 * password, an unregistered phone, and an SMS code typed on the on-screen keypad. Each test starts
 * from AppHost.install with an empty user id and ticket, so it begins logged out. Each success is
 * read from AppConfig.USER_ID and from the login screen finishing. Server answers arrive
 * asynchronously, so those checks poll with AppHost.waitFor and a timeout in milliseconds; local
 * checks are asserted straight after the click.
 */
package net.braletor.ott.sk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.DeviceUtils;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;

import stub.AppHost;
import stub.AppStart;
import stub.UserArea;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @After
    public void tearDown() {
        AppHost.closeAll();
    }

    @Before
    public void setUp() {
        AppHost.install();
        // Clearing both values lets a test prove that a login set them, and lets the unregistered
        // case prove that nothing was set.
        AppConfig.USER_ID = "";
        AppConfig.TICKET = "";
    }

    /**
     * From the home's login button through the user centre: the QR code shows; when a phone
     * confirms it, the push logs the app in, the login screen closes and the home shows the user
     * button.
     */
    @Test
    public void qrLoginFromTheHomeCompletesByThePush() {
        // The flag is stored before launch because the start-up run below must end on
        // MainActivity, which the next lines cast the last screen to.
        App.spUtils.saveBoolean("agreement", true, true);
        // The run's list holds every screen that was started, in order, so the home page is its
        // last element.
        List<Activity> screens = AppStart.run(AppStart.launcherIntent(), 3500);
        MainActivity main = (MainActivity) screens.get(screens.size() - 1);
        assertEquals(View.VISIBLE, main.loginButton.getVisibility());
        main.loginButton.performClick();
        // The click does not create UserActivity by itself; the intent it started is taken from
        // the shadow and built into a live activity, and the same is done for LoginActivity next.
        UserActivity user = AppHost.start(UserActivity.class, shadowOf(main).getNextStartedActivity());
        user.loginCardButton.performClick();
        LoginActivity login = AppHost.start(LoginActivity.class, shadowOf(user).getNextStartedActivity());
        // The QR image arrives asynchronously, and qrToken is only meaningful once it is showing.
        assertTrue(AppHost.waitFor(() -> login.qrImage.getDrawable() != null, 10000));

        // Confirms the token for this phone on the server side; the app learns of it only through
        // the push, so nothing here touches the login screen.
        UserArea.current.scan(login.qrToken, "13800138000");

        assertTrue(AppHost.waitFor(login::isFinishing, 10000));
        assertEquals("u1001", AppConfig.USER_ID);
        // The user id must also be written to the device file named by USER_FILE_NAME, not just
        // held in memory.
        assertEquals("u1001", DeviceUtils.readFile(RuntimeEnvironment.getApplication(), AppConfig.USER_FILE_NAME));
        assertTrue(UserArea.current.loggedIn("u1001", AppConfig.TICKET));
        assertEquals(View.VISIBLE, main.userCenterButton.getVisibility());
        assertEquals(View.GONE, main.loginButton.getVisibility());
    }

    /** A password must be letters and digits only; a registered phone with its password logs in. */
    @Test
    public void passwordLoginChecksTheFormatThenLogsIn() {
        LoginActivity login = AppHost.start(LoginActivity.class, null);
        login.phonePasswordLayout.requestFocus();
        assertEquals(View.VISIBLE, login.passwordLayout.getVisibility());
        login.phoneEdit.setText("13800138000");
        login.passwordEdit.setText("sk!123456");
        login.loginButton.performClick();
        // Asserted with no wait: the format check runs on the click itself before any request,
        // since "sk!123456" holds a character that is neither a letter nor a digit.
        assertEquals("密码格式错误，如忘记密码，请扫码找回！", login.passwordHintText.getText().toString());

        login.passwordEdit.setText("sk123456");
        login.loginButton.performClick();
        assertTrue(AppHost.waitFor(login::isFinishing, 10000));
        assertEquals("u1001", AppConfig.USER_ID);
    }

    /** The server's "未注册" answer shows the register hint, and nobody is logged in. */
    @Test
    public void unregisteredPhoneGetsTheRegisterHint() {
        LoginActivity login = AppHost.start(LoginActivity.class, null);
        login.phonePasswordLayout.requestFocus();
        login.phoneEdit.setText("13700137000");
        login.passwordEdit.setText("sk123456");
        login.loginButton.performClick();
        String hint = login.getString(R.string.unregistered);
        // Unlike the format hint, this hint comes from the server's answer, so the test has to
        // poll for it.
        assertTrue(AppHost.waitFor(() -> hint.equals(login.passwordHintText.getText().toString()), 10000));
        assertEquals("", AppConfig.USER_ID);
    }

    /** Phone typed on the keypad, code requested, the code from the SMS typed: logged in. */
    @Test
    public void smsCodeLogin() {
        LoginActivity login = AppHost.start(LoginActivity.class, null);
        login.phoneVerificationLayout.requestFocus();
        type(login, "13900139000");
        login.verificationButton.performClick();
        // The test expects codeSent to turn true only after the code request has been answered.
        assertTrue(AppHost.waitFor(() -> login.codeSent, 10000));

        // No login button is clicked after typing the code; the test expects typing the code alone
        // to complete the login as user u1002.
        type(login, UserArea.current.smsCode("13900139000"));
        assertTrue(AppHost.waitFor(login::isFinishing, 10000));
        assertEquals("u1002", AppConfig.USER_ID);
    }

    /**
     * Presses one keypad button per character, because this login path reads digits from the
     * keypad rather than from a typed field.
     */
    private static void type(LoginActivity login, String digits) {
        int[] keys = {R.id.bt_number0, R.id.bt_number1, R.id.bt_number2, R.id.bt_number3, R.id.bt_number4,
                R.id.bt_number5, R.id.bt_number6, R.id.bt_number7, R.id.bt_number8, R.id.bt_number9};
        for (char c : digits.toCharArray()) {
            // The character minus '0' picks the key, e.g. '7' gives 7 and bt_number7; any
            // non-digit falls outside the ten keys and throws.
            login.findViewById(keys[c - '0']).performClick();
        }
    }
}
