/*
 * Exercises two device-vendor pay paths under Robolectric. PayService polls an order and reports
 * the result through a callback that the test records into a list. TclProxy is left unable to bind
 * its user-centre service, and the test checks that it gives up. Both tests run synchronously: the
 * first waits on the recorded list, and the second advances the main looper's clock.
 */
package net.braletor.ott.sk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.mitv.client.MitvClient;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import net.braletor.ott.sk.services.PayService;
import net.braletor.ott.sk.thirdpart.tcl.TclProxy;
import stub.AppHost;

/** The TV makers' pay paths, whose billing is not rebuilt: orders stay unpaid unless a test pays one. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyPayTest {

    /** The Xiaomi pay service polls its order: an unpaid one times out, one that the test pays reports success once. */
    @Test
    public void theXiaomiPayServiceReportsTimeoutOrSuccess() {
        PayService service = Robolectric.buildService(PayService.class).create().get();
        // A copy-on-write list, so callbacks can add results while AppHost.waitFor reads the list
        // from the test thread.
        List<String> results = new CopyOnWriteArrayList<>();
        service.setCallback(new PayService.PayCallback() {
            public void onFailed() { results.add("failed"); }
            public void onTimeout() { results.add("timeout"); }
            public void onSuccess() { results.add("success"); }
        });
        service.onBind(new Intent());
        // Order mi-1 is never marked paid, so this poll can only end in a timeout, which waitFor
        // allows up to 5000 ms to arrive.
        service.startPolling("mi-1", 1500);
        assertTrue(AppHost.waitFor(() -> !results.isEmpty(), 5000));
        // Comparing the whole list proves exactly one result was reported for mi-1, and that it
        // was neither a failure nor a success.
        assertEquals(List.of("timeout"), results);

        // The order is marked paid before polling starts, so MitvClient already reports mi-2 as
        // paid on the first check.
        MitvClient.setPaidByTest("mi-2");
        service.startPolling("mi-2", 0);
        // A size of 2 means exactly one new result followed the earlier timeout.
        assertTrue(AppHost.waitFor(() -> results.size() == 2, 5000));
        assertEquals(List.of("timeout", "success"), results);
        // Unbinding ends the binding made above once both polls have reported.
        service.onUnbind(new Intent());
    }

    /** Without a TCL user centre on the device, TclProxy checks the binding three times, then gives up and closes its screen. */
    @Test
    public void withoutTheTclUserCentreThePaymentGivesUp() {
        // the device has no service for the TCL user centre's action: its bind is refused
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.tcl.usercenter.UserCenterService");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        TclProxy.getInstance(screen).startPayment(screen, "{}");
        // Advancing the main looper's clock by 4 seconds runs whatever TclProxy scheduled there in
        // that time, without real waiting, so all its retries must fall inside that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(screen.isFinishing());
        // The toast is the only user-visible trace of the failure besides the finishing screen.
        assertEquals("bind failed", ShadowToast.getTextOfLatestToast());
    }
}
