package com.dravarex.monster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import app.data.settings.LocaleManager;
import app.data.settings.UserBehaviorObserver;
import app.monster.net.NewsItem;
import app.monster.net.Result;
import app.news.feed.CollectionFragment;
import app.news.feed.ForYouFragment;

import news.channel.ChannelManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Home home;

    @Before
    public void setUp() {
        home = new Home();
    }

    @After
    public void tearDown() {
        home.close();
    }

    private static boolean allOf(List<NewsItem> items, String prefix) {
        for (NewsItem item : items) {
            if (!item.id.startsWith(prefix)) {
                return false;
            }
        }
        return !items.isEmpty();
    }

    /** APP-1, APP-6: launcher start, four pages, For You cards of the locale; then de_DE. */
    @Test
    public void launcherShowsFourPagesWithForYouCardsOfTheLocale() {
        MainActivity activity = home.start();
        ForYouFragment forYou = home.cards();

        assertTrue(ChannelManager.instance.channelId.endsWith(" INV SIG!"));
        ViewPager pager = activity.viewPagerRef.get();
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(home.page(CollectionFragment.class) != null);
        List<NewsItem> items = forYou.getNewsList();
        assertTrue(allOf(items, "en-"));
        assertEquals(items.get(0).title, home.titles().get(0));

        // The settings screen's locale list, while the home screen is paused under it.
        home.controller.pause();
        LocaleManager.getInstance(activity).locale = Locale.GERMANY;
        EventBus.getDefault().post(new Result(6, Locale.GERMANY));
        home.controller.resume();
        assertTrue(Idle.until(() -> allOf(forYou.getNewsList(), "de-")));
        Idle.until(() -> home.titles().contains(forYou.getNewsList().get(0).title));
        assertEquals(forYou.getNewsList().get(0).title, home.titles().get(0));
        assertEquals(Locale.GERMANY, UserBehaviorObserver.instance.locale);
    }
}
