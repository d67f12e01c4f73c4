/*
 * Drives the source-picking page through its two grids, topic tiles and feed tiles. It checks that
 * taps start the right screens, that edit mode disables topics and features feeds in the shared
 * AppSetting, and that leaving edit mode rebuilds the Headline tabs. The Home rule supplies the
 * activity, the page lookup, the tap and drag helpers and the tab-title reader. Inside the single
 * test the order matters: edit mode is left before the drags, and the add button comes last
 * because it starts a shared-element transition.
 */
package app.news.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import app.data.settings.AppSetting;
import app.news.RssFeedHolder;
import app.news.CategoryViewHolder;

import com.dravarex.monster.ChannelSettingActivity;
import com.dravarex.monster.Home;
import com.dravarex.monster.Idle;
import com.dravarex.monster.R;
import com.dravarex.monster.RSSChannelSettingActivity;
import com.dravarex.monster.SearchActivity;
import com.dravarex.monster.SettingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickSourceFragmentTest {
    @Rule
    public final Home home = new Home();
    /**
     * The settings object the screens write into; edit-mode and drag assertions read it directly
     * instead of going back through the UI.
     */
    private AppSetting setting;

    @Before
    public void setUp() throws Exception {
        // Called before the test starts the activity, so the screens open on this setting.
        setting = home.feeds();
    }


    @Test
    public void gridsEditModeDragAndTapsOpenTheirScreens() {
        home.start();
        HeadlineFragment headline = home.headline();
        home.tap(R.id.navigation_pick_sources);
        PickSourceFragment pick = home.page(PickSourceFragment.class);
        RecyclerView topics = pick.categoryGrid;
        RecyclerView feeds = pick.rssCategoryGrid;
        // Waits until both grids have laid out every tile: 20 topic tiles and 2 feed tiles.
        assertTrue(Idle.ticking(() -> topics.getChildCount() == 20 && feeds.getChildCount() == 2));
        CategoryViewHolder sports = (CategoryViewHolder) topics.findViewHolderForAdapterPosition(1);
        assertEquals("Sports", sports.titleView.getText().toString());
        RssFeedHolder science = (RssFeedHolder) feeds.findViewHolderForAdapterPosition(1);
        assertEquals("Science feed", science.titleView.getText().toString());
        // The thumbnail text is the first letter of the feed's title, so Science feed gives S.
        assertEquals("S", science.thumbnailTextView.getText().toString());

        // taps: a topic opens its channels, a feed its editor
        sports.itemView.performClick();
        // getNextStartedActivity removes the intent it returns, so the next call sees only the
        // following start.
        Intent channels = shadowOf(home.activity).getNextStartedActivity();
        assertEquals(ChannelSettingActivity.class.getName(), channels.getComponent().getClassName());
        assertEquals("Sports", channels.getStringExtra("intent_category_name"));
        assertEquals("sports", channels.getStringExtra("intent_category_query_name"));
        science.itemView.performClick();
        Intent edit = shadowOf(home.activity).getNextStartedActivity();
        assertEquals(RSSChannelSettingActivity.class.getName(), edit.getComponent().getClassName());
        // The editor receives the channel as a serializable extra, compared with equals against
        // the setting's own entry.
        assertEquals(setting.channels.get(1), edit.getSerializableExtra("RSS_CATEGORY"));

        // edit mode: the headline topic stays, sports goes off, the science feed becomes featured
        pick.editButton.performClick();
        // Holders are looked up again after the mode change instead of reusing the sports and
        // science holders from above.
        Idle.ticking(() -> topics.findViewHolderForAdapterPosition(1) != null && feeds.findViewHolderForAdapterPosition(1) != null);
        assertEquals(View.GONE, pick.searchButton.getVisibility());
        // The first topic gets no click listener on its check button in edit mode, so it cannot be
        // switched off.
        assertFalse(((CategoryViewHolder) topics.findViewHolderForAdapterPosition(0)).checkButton.hasOnClickListeners());
        ((CategoryViewHolder) topics.findViewHolderForAdapterPosition(1)).checkButton.performClick();
        ((RssFeedHolder) feeds.findViewHolderForAdapterPosition(1)).actionButton.performClick();
        // Both clicks write straight into AppSetting: topic 1 is disabled and channel 1 is
        // featured.
        assertFalse(setting.topics.get(1).enabled);
        assertTrue(setting.channels.get(1).featured);
        // leaving edit mode posts 4: the Headline tabs are rebuilt
        pick.editButton.performClick();
        Idle.ticking(() -> topics.findViewHolderForAdapterPosition(3) != null);
        assertEquals(View.VISIBLE, pick.searchButton.getVisibility());
        // The rebuilt tabs drop the disabled Sports topic and end with the feed that was just
        // featured.
        List<String> titles = Home.tabTitles(headline.magicIndicator);
        assertFalse(titles.contains("Sports"));
        assertEquals("Science feed", titles.get(titles.size() - 1));

        // a long press drags a topic a little past the middle of another: the two swap in the setting
        String second = setting.topics.get(1).categoryId;
        // Ids are kept before the drag so the swap can be checked by value afterwards.
        String fourth = setting.topics.get(3).categoryId;
        View from = topics.findViewHolderForAdapterPosition(1).itemView;
        View to = topics.findViewHolderForAdapterPosition(3).itemView;
        // The gesture starts at the centre of tile 1 and holds for the long-press timeout plus 100
        // ms so the drag begins. It then moves down by the distance between the two tiles plus a
        // tenth of a tile height, just past the target's middle.
        Home.drag(topics, from.getX() + from.getWidth() / 2f, from.getY() + from.getHeight() / 2f,
                ViewConfiguration.getLongPressTimeout() + 100, 0, to.getY() - from.getY() + from.getHeight() * 0.1f);
        assertEquals(fourth, setting.topics.get(1).categoryId);
        assertEquals(second, setting.topics.get(3).categoryId);
        // the moved tile opens the topic it shows now
        topics.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The tile now at position 1 starts the channel screen for the topic that moved there, so
        // the click follows the new order and not the old binding.
        assertEquals(fourth, shadowOf(home.activity).getNextStartedActivity().getStringExtra("intent_category_query_name"));

        // the same for the feeds: the first dragged onto the second, then a tap on the first tile
        View feed = feeds.findViewHolderForAdapterPosition(0).itemView;
        View next = feeds.findViewHolderForAdapterPosition(1).itemView;
        // For the feeds the move is by the offset between the two tiles plus a tenth of a tile
        // width sideways, past the second tile's middle.
        Home.drag(feeds, feed.getX() + feed.getWidth() / 2f, feed.getY() + feed.getHeight() / 2f,
                ViewConfiguration.getLongPressTimeout() + 100, next.getX() - feed.getX() + feed.getWidth() * 0.1f, next.getY() - feed.getY());
        // science-feed, second before the drag, is now first in the setting.
        assertEquals("science-feed", setting.channels.get(0).id);
        feeds.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(setting.channels.get(0), shadowOf(home.activity).getNextStartedActivity().getSerializableExtra("RSS_CATEGORY"));

        // the bar's more and search buttons open the settings and the search
        pick.moreButton.performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(home.activity).getNextStartedActivity().getComponent().getClassName());
        pick.searchButton.performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(home.activity).getNextStartedActivity().getComponent().getClassName());

        // the add button opens an empty editor (with a shared-element transition, so last here)
        pick.addRssButton.performClick();
        // The add path passes no RSS_CATEGORY extra, unlike a tap on a feed tile.
        Intent add = shadowOf(home.activity).getNextStartedActivity();
        assertEquals(RSSChannelSettingActivity.class.getName(), add.getComponent().getClassName());
        assertNull(add.getSerializableExtra("RSS_CATEGORY"));
    }
}
