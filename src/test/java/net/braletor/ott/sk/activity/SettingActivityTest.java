/*
 * Checks the settings screen and the older about page, with AppHost answering their requests. The
 * settings screen's device line is read at once after setup, while the logo is waited for until
 * the about data has set it. On the about page the contacts are waited for, and the agreement link
 * is followed into a PopupWindow whose WebView is checked for the address it loaded.
 */
package net.braletor.ott.sk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.request.HttpAddress;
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
        // No wait here: the GUID line is already filled when setup returns.
        assertTrue(activity.guidText.getText().toString().contains(AppConfig.GUID));
        assertTrue(AppHost.waitFor(() -> activity.logoImage.getDrawable() != null, 10000));
    }

    /** The older about page (declared; nothing in this version starts it): the server's contacts, and the agreement in a popup. */
    @Test
    public void theAboutPageShowsTheContactsAndTheAgreement() {
        AboutUsActivity activity = AppHost.start(AboutUsActivity.class, null);
        TextView tel = activity.findViewById(R.id.tv_tel);
        // The phone number comes from the server, so it is waited for. After that, the website and
        // machine id are read without a further wait.
        assertTrue(AppHost.waitFor(() -> "400-800-1234".equals(tel.getText().toString()), 10000));
        assertEquals("www.skgarden.example", ((TextView) activity.findViewById(R.id.tv_wesite)).getText().toString());
        // The machine id line shows AppConfig.UUID, not the GUID the settings screen shows.
        assertEquals(AppConfig.UUID, ((TextView) activity.findViewById(R.id.tv_machine_id)).getText().toString());

        activity.findViewById(R.id.tv_protocal).performClick();
        // The agreement opens in a PopupWindow rather than a Dialog, so it is found through the
        // application's shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        WebView page = popup.getContentView().findViewById(R.id.pop_agree);
        assertEquals(HttpAddress.SK_AGREEMENT, shadowOf(page).getLastLoadedUrl());
    }
}
