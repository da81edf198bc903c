/*
 * Drives the search screen's on-screen keyboard and its result list at a fixed 960x540 landscape
 * mdpi size. That size sets how many result rows are laid out, and so how many names names() can
 * read. setUp opens the screen with a plain intent, as other screens start it, and waits for the
 * eight recommendations. Each test then clicks keys and waits until the list shows the expected
 * titles, matched by the initials of their names.
 */
package net.braletor.ott.sk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import net.braletor.ott.sk.R;
import stub.AppHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SearchActivityTest {

    private SearchActivity activity;

    @Before
    public void setUp() {
        AppHost.install();
        // as the home, detail and category screens start it
        activity = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        assertTrue(AppHost.waitFor(() -> names().size() == 8, 10000));
    }

    @After
    public void tearDown() {
        AppHost.closeAll();
    }

    /** The names the result list shows, as on screen (the highlight's markup rendered away). */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_vertical_search);
        // The adapter is read again on every pass, so the loop also copes while none is set.
        // Positions without a laid-out holder are skipped, so only names actually on screen are
        // returned.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                names.add(((TextView) holder.itemView.findViewById(R.id.tv_name_item_search)).getText().toString());
            }
        }
        return names;
    }

    /** Clicks the on-screen key showing this letter. */
    private void type(String letter) {
        RecyclerView keys = (RecyclerView) activity.findViewById(R.id.rv_letters_search);
        // The key grid holds A to Z at positions 0 to 25, 1 to 9 at 26 to 34, and 0 at 35. Worked
        // examples: 'K' gives 75 − 65 = 10, and '3' gives 25 + 3 = 28.
        int position = Character.isDigit(letter.charAt(0)) ? (letter.equals("0") ? 35 : 25 + letter.charAt(0) - '0') : letter.charAt(0) - 'A';
        keys.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_letters).performClick();
    }

    /** Recommendations first; each key narrows the results to the titles whose initials match. */
    @Test
    public void typedLettersShowOnlyTheMatchingTitles() {
        assertEquals("山河远阔", names().get(0));
        type("K");
        // Each key narrows the list to titles whose initials contain the typed letters in order. K
        // keeps three titles; adding B leaves one.
        assertTrue(AppHost.waitFor(() -> names().equals(List.of("山河远阔", "疯狂的石头", "狂飙")), 10000));
        type("B");
        assertTrue(AppHost.waitFor(() -> names().equals(List.of("狂飙")), 10000));
        // Typed letters build up in the search field rather than replacing one another.
        assertEquals("KB", ((TextView) activity.findViewById(R.id.edt_letters_search)).getText().toString());
    }

    /** A query that matches nothing hides the results and shows the hot list instead. */
    @Test
    public void noMatchShowsTheEmptyState() {
        // QQ matches no title, which leads to the empty state.
        type("Q");
        type("Q");
        assertTrue(AppHost.waitFor(() -> activity.findViewById(R.id.ll_unsearched).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_center_search).getVisibility());
        RecyclerView hot = (RecyclerView) activity.findViewById(R.id.rv_hot_search);
        assertEquals(8, hot.getAdapter().getItemCount());
    }

    /** A result opens the programme's detail screen, which shows the programme. */
    @Test
    public void aResultOpensItsDetail() {
        type("S");
        type("H");
        assertTrue(AppHost.waitFor(() -> names().equals(List.of("山河远阔", "山海情", "向往的生活")), 10000));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_vertical_search);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The second result carries contentId 2001. The detail is then started from that same
        // intent, so the id is carried end to end to the series name it loads.
        assertEquals("2001", next.getStringExtra("contentId"));
        MovieDetailsActivity detail = AppHost.start(MovieDetailsActivity.class, next);
        assertTrue(AppHost.waitFor(() -> detail.seriesNameView.getText().toString().equals("山海情"), 10000));
        assertFalse(detail.isFinishing());
    }
}
