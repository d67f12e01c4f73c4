/*
 * Tests the RSS feed editor both when it is opened from the pick sources page and when it is
 * started directly. The submit helper starts a fresh editor on an intent, optionally fills in name
 * and URL, taps a button in the row holding the delete button, and idles. submitFrom takes the
 * intent that a tap on the main screen started and keeps the main activity paused while the editor
 * runs. Results are read from AppSetting's channel list, the codes Home recorded, the feed grid
 * and the Headline tabs.
 */
package com.dravarex.monster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.data.settings.AppSetting;
import app.monster.net.RssFeed;
import app.news.feed.HeadlineFragment;
import app.news.feed.PickSourceFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RSSChannelSettingActivityTest {
    @Rule
    public final Home home = new Home();

    /** Fills the form and taps OK (or Delete); returns the editor. */
    private RSSChannelSettingActivity submit(Intent intent, String name, String url, boolean delete) {
        RSSChannelSettingActivity editor = home.start(RSSChannelSettingActivity.class, intent).get();
        // A null name leaves the fields as the intent filled them, which is how a delete is
        // submitted.
        if (name != null) {
            editor.nameText.setText(name);
            editor.urlText.setText(url);
        }
        // Child 0 of the delete button's parent row is taken as Delete and child 1 as OK, so
        // reordering those buttons breaks this helper.
        ViewGroup buttons = (ViewGroup) editor.deleteButton.getParent();
        buttons.getChildAt(delete ? 0 : 1).performClick();
        // Idling lets the click's work finish before callers read isFinishing.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /** A tap that opens the editor from the main screen, which is paused under it as on a device. */
    private RSSChannelSettingActivity submitFrom(View tapped, String name, String url, boolean delete) {
        tapped.performClick();
        // Takes the intent the tap started off Robolectric's queue of started activities.
        Intent intent = shadowOf(home.activity).getNextStartedActivity();
        // The main screen is paused before the editor and resumed after it, so its resume comes
        // once the editor has finished.
        home.controller.pause();
        RSSChannelSettingActivity editor = submit(intent, name, url, delete);
        home.controller.resume();
        return editor;
    }

    @Test
    public void addEditAndDeleteFeedsFromPickSources() throws Exception {
        AppSetting setting = AppSetting.getInstance(home.app);
        // Added before start, so the grid begins with one tile; the wait for that tile below is
        // not asserted.
        setting.channels.add(new RssFeed("world-feed", "World feed", home.server.url() + "/feeds.example/world.rss", true));
        home.start();
        HeadlineFragment headline = home.headline();
        home.tap(R.id.navigation_pick_sources);
        PickSourceFragment pick = home.page(PickSourceFragment.class);
        Idle.ticking(() -> pick.rssCategoryGrid.getChildCount() == 1);
        home.codes.clear();
        // This is the same list object as home.codes, so codes sent after the clear show up in it.
        List<Integer> codes = home.codes;

        // add: appended with a new id and featured; code 12 updates the feed grid and the Headline tabs
        String science = home.server.url() + "/feeds.example/science.atom";
        // An accepted form finishes the editor.
        assertTrue(submitFrom(pick.addRssButton, "Science", science, false).isFinishing());
        assertEquals(Integer.valueOf(12), codes.get(0));
        assertEquals(2, setting.channels.size());
        RssFeed added = setting.channels.get(1);
        assertEquals("Science", added.name);
        assertTrue(added.featured);
        assertNotEquals("world-feed", added.id);
        // The grid is awaited with a moving looper clock rather than a plain idle.
        assertTrue(Idle.ticking(() -> pick.rssCategoryGrid.getChildCount() == 2));
        List<String> tabs = Home.tabTitles(headline.magicIndicator);
        assertEquals("Science", tabs.get(tabs.size() - 1));

        // edit from the feed's tile: the same id keeps its place
        assertTrue(submitFrom(pick.rssCategoryGrid.getChildAt(1), "Science news", science, false).isFinishing());
        // The edit keeps the count at two and keeps the edited feed at index 1 with its id.
        assertEquals(2, setting.channels.size());
        assertEquals(added.id, setting.channels.get(1).id);
        assertEquals("Science news", setting.channels.get(1).name);
        assertTrue(Home.tabTitles(headline.magicIndicator).contains("Science news"));

        // delete from the first tile
        assertTrue(submitFrom(pick.rssCategoryGrid.getChildAt(0), null, null, true).isFinishing());
        assertEquals(1, setting.channels.size());
        assertEquals(added.id, setting.channels.get(0).id);
        assertTrue(Idle.ticking(() -> pick.rssCategoryGrid.getChildCount() == 1));
        assertFalse(Home.tabTitles(headline.magicIndicator).contains("World feed"));
    }

    @Test
    public void badUrlsAndUnknownFeedsKeepTheEditorOpenAndNewIdsAreNeverReused() throws Exception {
        // started directly, before anything made the settings (a process restarted on this screen)
        Intent add = new Intent(home.app, RSSChannelSettingActivity.class);
        // A URL without a scheme is refused: the toast mentions no protocol, the editor stays open
        // and no feed is stored.
        RSSChannelSettingActivity bad = submit(add, "Broken", "not a url", false);
        assertFalse(bad.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("no protocol"));
        AppSetting setting = AppSetting.getInstance(home.app);
        assertTrue(setting.channels.isEmpty());

        // ten feeds added one after another get ten different ids
        for (int i = 0; i < 10; i++) {
            assertTrue(submit(add, "Feed " + i, home.server.url() + "/feeds.example/world.rss", false).isFinishing());
        }
        assertEquals(10, setting.channels.stream().map(feed -> feed.id).distinct().count());
        // so an edit changes only its own feed
        Intent edit = new Intent(add).putExtra("RSS_CATEGORY", setting.channels.get(4));
        assertTrue(submit(edit, "Renamed", home.server.url() + "/feeds.example/science.atom", false).isFinishing());
        for (int i = 0; i < 10; i++) {
            assertEquals(i == 4 ? "Renamed" : "Feed " + i, setting.channels.get(i).name);
        }

        // an edit whose feed was deleted meanwhile is refused with a toast
        Intent stale = new Intent(add).putExtra("RSS_CATEGORY", setting.channels.get(0));
        // A copy of the stale intent deletes feed 0 first. The later edit on the original intent
        // then finds no such feed, and nine feeds remain.
        assertTrue(submit(new Intent(stale), null, null, true).isFinishing());
        RSSChannelSettingActivity refused = submit(stale, "Again", home.server.url() + "/feeds.example/world.rss", false);
        assertFalse(refused.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cannot find and update RSS category"));
        assertEquals(9, setting.channels.size());
    }
}
