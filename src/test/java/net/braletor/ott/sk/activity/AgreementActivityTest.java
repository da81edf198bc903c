/*
 * Starts the app as the launcher would, takes the screen on top, and checks what accepting or
 * refusing the agreement leaves behind: the stored flag, the finishing screen and the screen
 * started next.
 */
package net.braletor.ott.sk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.braletor.ott.sk.constant.App;
import stub.AppHost;
import stub.AppStart;

@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {

    @Before
    public void setUp() {
        AppHost.install();
    }

    @After
    public void tearDown() {
        AppHost.closeAll();
    }

    /**
     * The last screen in the list is taken as the one on top.
     */
    private static Activity top(List<Activity> screens) {
        return screens.get(screens.size() - 1);
    }

    /** The first start shows the agreement over the home; once it is accepted, the home no longer asks. */
    @Test
    public void acceptingIsRemembered() {
        // The cast fails the test if the agreement screen is not on top after the start.
        AgreementActivity agreement = (AgreementActivity) top(AppStart.run(AppStart.launcherIntent(), 3500));
        agreement.agreeButton.performClick();
        assertTrue(agreement.isFinishing());
        assertTrue(App.spUtils.getFlag("agreement"));

        // The home opened again (as the start opens it) no longer asks.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(home).getNextStartedActivity();
        // Passes when the home started nothing or started some other screen, so only a repeated
        // agreement fails the test.
        assertTrue(next == null || !AgreementActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    /** Refusing leaves the flag unset and sends the home the exit order. */
    @Test
    public void refusingExitsTheApp() {
        AgreementActivity agreement = (AgreementActivity) top(AppStart.run(AppStart.launcherIntent(), 3500));
        agreement.refuseButton.performClick();
        assertTrue(agreement.isFinishing());
        assertFalse(App.spUtils.getFlag("agreement"));
        // getNextStartedActivity yields the oldest intent the screen started that has not yet been
        // read; it must go to MainActivity with the boolean extra "exit" set.
        Intent exit = shadowOf(agreement).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(exit.getBooleanExtra("exit", false));
    }
}
