/*
 * Builds FilmTicketActivity for a user whose ticket batches were seeded through RecordsArea, then
 * checks the two ticket cards, the film list, the total and the tips. The second test keeps the
 * ticket page open while PointActivity exchanges a ticket gift, and shows that the open ticket
 * page refills through an event without a restart. AppConfig.USER_ID must be set before each
 * screen is built, because it decides whose records load.
 */
package net.braletor.ott.sk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
import net.braletor.ott.sk.model.PointExchangeBean;
import stub.AppHost;
import stub.RecordsArea;

@RunWith(RobolectricTestRunner.class)
public class FilmTicketActivityTest {

    @Before
    public void setUp() {
        AppHost.install();
    }

    @After
    public void tearDown() {
        AppHost.closeAll();
    }

    /** Opened as the user centre opens it. */
    private ActivityController<FilmTicketActivity> start(String userId) {
        AppConfig.USER_ID = userId;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilmTicketActivity.class);
        return Robolectric.buildActivity(FilmTicketActivity.class, intent).setup();
    }

    private static String text(ActivityController<?> controller, int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    /** The user's batches of tickets (two at most) and the films they can be used for. */
    @Test
    public void showsTheTicketsAndTheirFilms() {
        // Two batches for u1001, seeded before the screen starts: the first with count 2 and the
        // second with count 1.
        RecordsArea.current.addTickets("u1001", 2, 20);
        RecordsArea.current.addTickets("u1001", 1, 90);
        ActivityController<FilmTicketActivity> controller = start("u1001");
        RecyclerView films = controller.get().findViewById(R.id.film_ticket_rv);
        assertTrue(AppHost.waitFor(() -> films.getAdapter() != null, 10000));
        // The second card only becomes visible when there are two batches, so this wait covers
        // both.
        assertTrue(AppHost.waitFor(() -> controller.get().findViewById(R.id.film_ticket2).getVisibility() == View.VISIBLE, 10000));

        // The first card shows the first batch's count and the second card the second batch's, in
        // the order they were added.
        assertEquals("2", text(controller, R.id.item_film_ticket_num));
        assertEquals("1", ((TextView) controller.get().findViewById(R.id.film_ticket2).findViewById(R.id.item_film_ticket_num)).getText().toString());
        assertEquals(2, films.getAdapter().getItemCount());
        // The total reads "/2" for the two batches.
        assertEquals("/2", text(controller, R.id.film_ticket_tv_total));
        assertEquals(controller.get().getString(R.string.exceed_atone_make), text(controller, R.id.film_ticket_tv_tips));
        controller.destroy();
    }

    /** A ticket exchanged in the points centre shows on the ticket page through the Label event. */
    @Test
    public void ticketExchangedInThePointsCentreShowsUp() {
        // Cleared so that the wait below can tell when the points centre has loaded user info.
        AppConfig.userInfo = null;
        ActivityController<FilmTicketActivity> tickets = start("u3003");
        // u3003 starts with no tickets, so the empty text shows and the first card is hidden.
        assertTrue(AppHost.waitFor(() -> tickets.get().findViewById(R.id.film_ticket_tv_empty).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, tickets.get().findViewById(R.id.film_ticket1).getVisibility());

        ActivityController<PointActivity> points = Robolectric.buildActivity(PointActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PointActivity.class)).setup();
        assertTrue(AppHost.waitFor(() -> points.get().gifts != null && AppConfig.userInfo != null, 10000));
        // Takes the first gift whose type is "ticket"; if there were none, null would be passed to
        // the dialog.
        PointExchangeBean ticket = null;
        for (PointExchangeBean gift : points.get().gifts) {
            if ("ticket".equals(gift.getGiftType())) {
                ticket = gift;
                break;
            }
        }
        points.get().showExchangeDialog(ticket);
        // Confirming in the exchange dialog performs the exchange that the open ticket page then
        // picks up.
        points.get().exchangeDialog.findViewById(R.id.point_exchange_tv_change).performClick();

        assertTrue(AppHost.waitFor(() -> tickets.get().findViewById(R.id.film_ticket1).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, tickets.get().findViewById(R.id.film_ticket_tv_empty).getVisibility());
        // The points centre shows the balance left after the exchange before it is closed.
        assertTrue(AppHost.waitFor(() -> AppConfig.userInfo != null && "50".equals(AppConfig.userInfo.getPoint()), 10000));
        // Both screens are destroyed explicitly because each was built by its own controller.
        points.destroy();
        tickets.destroy();
    }
}
