/*
 * Drives ChannelSettingActivity the way a user reaches it: setUp starts MainActivity through the
 * Home rule, taps the Pick sources item and waits for its 20 topic tiles. openTopic taps a tile,
 * takes the intent it started, pauses the main screen and starts the channel screen with that
 * intent. Tests check the rows, blocking and unblocking, the result code posted on leaving, and
 * the retry view on empty or failed lists. A test resumes the main screen before opening another
 * topic.
 */
package com.dravarex.monster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.data.settings.BlackListManager;
import app.data.settings.UserLogManager;
import app.monster.net.BlackChannel;
import app.monster.net.UserLog;
import app.news.ChannelViewHolder;
import app.news.feed.PickSourceFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelSettingActivityTest {
    @Rule
    public final Home home = new Home();
    private PickSourceFragment pick;

    @Before
    public void setUp() {
        home.start();
        home.tap(R.id.navigation_pick_sources);
        pick = home.page(PickSourceFragment.class);
        // The wait's result is not asserted here; a missing tile shows up later as a null holder
        // in openTopic.
        Idle.ticking(() -> pick.categoryGrid.getChildCount() == 20);
    }

    /** Taps a topic tile in Pick sources and opens the screen it asks for over the paused main screen. */
    private ActivityController<ChannelSettingActivity> openTopic(int position) {
        // findViewHolderForAdapterPosition only finds laid-out rows, so the position must be among
        // the 20 tiles waited for in setUp.
        pick.categoryGrid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(home.activity).getNextStartedActivity();
        // The main screen is paused, as it would be when another activity comes on top, before the
        // new screen is built.
        home.controller.pause();
        return home.start(ChannelSettingActivity.class, intent);
    }

    /**
     * Searches only the attached rows and returns null when no row has this title.
     */
    private static ChannelViewHolder row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ChannelViewHolder holder = (ChannelViewHolder) list.getChildViewHolder(list.getChildAt(i));
            if (holder.titleView.getText().toString().equals(title)) {
                return holder;
            }
        }
        return null;
    }

    @Test
    public void channelsOfATopicBlockAndUnblock() {
        ActivityController<ChannelSettingActivity> controller = openTopic(1); // Sports
        ChannelSettingActivity screen = controller.get();
        assertTrue(Idle.ticking(() -> screen.recyclerView.getChildCount() == 2));
        ChannelViewHolder metro = row(screen.recyclerView, "Metro Sports Wire");
        ChannelViewHolder courtside = row(screen.recyclerView, "Courtside");
        assertEquals("Scores, transfers and match reports.", metro.descriptionView.getText().toString());
        assertEquals(View.GONE, metro.thumbnailText.getVisibility()); // it has an icon
        assertEquals(View.VISIBLE, courtside.thumbnailText.getVisibility()); // no icon: a letter on colour
        assertEquals("C", courtside.thumbnailText.getText().toString());

        BlackListManager blackList = BlackListManager.getInstance(screen);
        // Ticking a row blocks its channel and also logs a "dislike" whose target is the channel
        // id.
        courtside.checkbox.performClick();
        assertTrue(blackList.blackList.contains(new BlackChannel("en-courtside")));
        List<UserLog> logs = UserLogManager.getInstance(screen).records;
        assertEquals("dislike", logs.get(logs.size() - 1).action.type);
        assertEquals("en-courtside", logs.get(logs.size() - 1).target.id);
        // Two taps toggle back, so Metro Sports Wire ends up not in the black list.
        metro.checkbox.performClick();
        metro.checkbox.performClick();
        assertFalse(blackList.blackList.contains(new BlackChannel("en-metro-sports")));

        // leaving after a change posts 5 (black list changed)
        home.codes.clear();
        // The Home rule fills this synchronized list from the codes of Result events.
        List<Integer> codes = home.codes;
        screen.backClick(null);
        // The screen is driven through its full teardown before the check, so a code posted on the
        // way out has been recorded.
        controller.pause().stop().destroy();
        assertTrue(codes.contains(5));
        // The main screen is resumed because openTopic paused it, and it pauses it again.
        home.controller.resume();

        // opened again, the blocked channel shows unchecked
        ActivityController<ChannelSettingActivity> again = openTopic(1);
        assertTrue(Idle.ticking(() -> again.get().recyclerView.getChildCount() == 2));
        // Blocked state is read back from the stored black list: Courtside comes up not allowed
        // and Metro Sports Wire allowed.
        assertFalse(row(again.get().recyclerView, "Courtside").channel.allowed);
        assertTrue(row(again.get().recyclerView, "Metro Sports Wire").channel.allowed);
    }

    @Test
    public void emptyAndFailedChannelListsShowTheRetryView() {
        // a topic without channels: the retry view, no shimmer
        ChannelSettingActivity pets = openTopic(18).get();
        assertEquals("pets", pets.categoryQueryName);
        // The error view is attached and the placeholder is not, so an empty list shows the retry
        // view and no shimmer.
        assertTrue(Idle.ticking(() -> pets.stateView.errorView.getParent() != null));
        assertEquals(null, pets.stateView.placeholderView.getParent());
        home.controller.resume();

        // a failing server: the retry view; its tap loads the channels
        home.server.fail("/backend.example/v1/channels", 500);
        ChannelSettingActivity health = openTopic(9).get();
        assertEquals("health", health.categoryQueryName);
        assertTrue(Idle.ticking(() -> health.stateView.errorView.getParent() != null));
        assertEquals(null, health.stateView.placeholderView.getParent());
        // The server is reset before the tap so that the retried request succeeds; the error view
        // then leaves the layout once the two rows load.
        home.server.reset();
        health.stateView.errorView.performClick();
        assertTrue(Idle.ticking(() -> health.recyclerView.getChildCount() == 2));
        assertEquals(null, health.stateView.errorView.getParent());
    }
}
