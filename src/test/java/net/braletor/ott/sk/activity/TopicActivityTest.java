/*
 * Drives the horizontal and vertical topic screens at a fixed landscape size. Each screen loads
 * its topic by the contentId extra, and the open helper waits until the card list holds the
 * expected count. The card and text helpers then read views directly. The tests check totals, the
 * counter that follows focus, the screen a card click starts, and that a topic answer arriving
 * after destroy leaves the loaded items unchanged. AppHost is installed before each test and
 * closed after it, so no screen outlives its test.
 */
package net.braletor.ott.sk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import stub.AppHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class TopicActivityTest {

    @Before
    public void setUp() {
        AppHost.install();
    }

    @After
    public void tearDown() {
        AppHost.closeAll();
    }

    /** Starts a topic screen as a home card of action 4 or 6 does, and waits for its cards. */
    private <T extends Activity> T open(Class<T> screen, String topicId, int listId, int cards) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("contentId", topicId);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // All three conditions are needed: card() reads findViewHolderForAdapterPosition without a
        // null check, so the first card must already be laid out, not just counted.
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == cards
                && list.findViewHolderForAdapterPosition(0) != null, 10000));
        return activity;
    }

    private static View card(Activity activity, int listId, int position) {
        // Throws a NullPointerException for a position that has no laid-out holder, so use it only
        // after open has waited.
        return ((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The horizontal topic's cards; a focused card moves the counter (EventBus); a live card opens the live screen. */
    @Test
    public void horizontalTopicShowsItsContents() {
        HorizontalTopicActivity activity = open(HorizontalTopicActivity.class, "t100", R.id.rv_topic_horizantal, 6);
        // The total is the card count with a "/ " prefix, so topic t100 with 6 cards reads "/ 6".
        assertEquals("/ 6", text(activity, R.id.tv_total));
        assertEquals("山河远阔", ((TextView) card(activity, R.id.rv_topic_horizantal, 0).findViewById(R.id.tv_name)).getText().toString());

        // Positions are zero-based while the counter is one-based: focusing position 2 makes
        // tv_index read "3".
        card(activity, R.id.rv_topic_horizantal, 2).requestFocus();
        assertEquals("3", text(activity, R.id.tv_index));

        card(activity, R.id.rv_topic_horizantal, 2).performClick();
        // getNextStartedActivity removes the intent it returns, so each click's intent is read
        // exactly once.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveDetailActivity.class.getName(), next.getComponent().getClassName());
        // The started screen receives the card's content id under the same "contentId" key that
        // opened the topic.
        assertEquals("L2001", next.getStringExtra("contentId"));
    }

    /** The vertical topic's cards; a programme card opens its detail. */
    @Test
    public void verticalTopicShowsItsContents() {
        VerticalTopicActivity activity = open(VerticalTopicActivity.class, "t200", R.id.rv_topic_vertical, 4);
        assertEquals("/ 4", text(activity, R.id.tv_total));
        assertEquals("旧城故事", ((TextView) card(activity, R.id.rv_topic_vertical, 0).findViewById(R.id.tv_name)).getText().toString());

        // Position 0 of topic t200 is a programme card, so it starts MovieDetailsActivity rather
        // than the live screen.
        card(activity, R.id.rv_topic_vertical, 0).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("M1004", next.getStringExtra("contentId"));
    }

    /** A topic answer that arrives after the screen is closed is dropped (no image load for a destroyed screen). */
    @Test
    public void aLateAnswerAfterCloseIsDropped() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerticalTopicActivity.class).putExtra("contentId", "t200");
        ActivityController<VerticalTopicActivity> controller = Robolectric.buildActivity(VerticalTopicActivity.class, intent).setup();
        VerticalTopicActivity activity = controller.get();
        // topicItems is read directly, so this waits for the first load to fill 4 items before the
        // screen is torn down.
        assertTrue(AppHost.waitFor(() -> activity.topicItems.size() == 4, 10000));
        // The lifecycle steps run in order down to destroy, so loadTopic below starts its request
        // on a destroyed screen.
        controller.pause().stop().destroy();

        // A one-element array lets the listener lambda write a flag that the test thread then
        // reads.
        boolean[] answered = {false};
        // The listener fires when any request on the shared queue finishes, which marks the moment
        // the late answer has been handled.
        App.VRequestQueue.addRequestFinishedListener(request -> answered[0] = true);
        activity.loadTopic();
        assertTrue(AppHost.waitFor(() -> answered[0], 10000));
        // Only the item count is checked, and it must still equal the 4 items from before the
        // close.
        assertEquals(4, activity.topicItems.size());
    }
}
