package app.news.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.data.settings.AppSetting;
import app.data.settings.BlackListManager;
import app.data.settings.ReadRecords;
import app.data.settings.UserLogManager;
import app.feed.adapter.ArticleAdapter;
import app.imageloader.CacheProvider;
import app.monster.callback.NewsBatchRequest;
import app.monster.net.NewsItem;
import app.monster.net.UserLog;
import app.news.NewsViewHolder;

import com.dravarex.monster.Home;
import com.dravarex.monster.Idle;
import com.dravarex.monster.MainActivity;
import com.dravarex.monster.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeadlineFragmentTest {
    @Rule
    public final Home home = new Home();
    private AppSetting setting;

    @Before
    public void setUp() throws Exception {
        setting = home.feeds();
    }

    /** Taps the tab titled label; returns its page once selected. */
    static <T extends Fragment> T openTab(HeadlineFragment headline, String label, Class<T> type) {
        int index = Home.tabTitles(headline.magicIndicator).indexOf(label);
        View title = Home.texts(headline.magicIndicator, R.id.title_text).get(index);
        while (!(title instanceof CommonPagerTitleView)) {
            title = (View) title.getParent();
        }
        title.performClick();
        List<T> page = new ArrayList<>();
        Idle.ticking(() -> {
            for (Fragment f : headline.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getUserVisibleHint() && headline.viewPager.getCurrentItem() == index) {
                    page.add(type.cast(f));
                }
            }
            return !page.isEmpty();
        });
        return page.get(0);
    }

    @Test
    public void tabsShowSelectedTopicsThenFeaturedFeedsAndFollowCode8() {
        setting.topics.get(1).enabled = false; // sports
        // a category from a -1 screen opens Headline on that tab, without the bottom navigation
        home.launch("world");
        HeadlineFragment headline = home.page(HeadlineFragment.class);
        ViewPager pager = headline.viewPager;
        assertTrue(Idle.ticking(() -> pager.getAdapter() != null && pager.getCurrentItem() == 6));
        assertEquals(2, home.activity.viewPagerRef.get().getCurrentItem());
        assertEquals(View.GONE, home.activity.bottomNavigation.getVisibility());
        List<String> titles = Home.tabTitles(headline.magicIndicator);
        assertEquals(20, pager.getAdapter().getCount());
        assertEquals(Arrays.asList("Top news", "Entertainment", "Business", "Lifestyle", "Tech", "Local", "World"),
                titles.subList(0, 7));
        assertEquals("World feed", titles.get(19)); // featured feeds after the topics; the other feed has none
        int accent = ContextCompat.getColor(home.activity, R.color.colorAccent);
        TextView world = Home.texts(headline.magicIndicator, R.id.title_text).get(6);
        assertEquals(accent, world.getCurrentTextColor());

        // a tab tap selects its page and colours its title
        NewsListFragment business = openTab(headline, "Business", NewsListFragment.class);
        assertEquals(2, pager.getCurrentItem());
        // a response delivered, then the page's view destroyed before its list update runs
        assertTrue(Idle.ticking(() -> business.newsResponse != null && !business.fetching));
        NewsListFragment.setNewsResponse(business, business.newsResponse);
        FragmentManager tabs = business.getFragmentManager();
        tabs.beginTransaction().detach(business).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        tabs.beginTransaction().attach(business).commitNow();
        assertEquals(accent, Home.texts(headline.magicIndicator, R.id.title_text).get(2).getCurrentTextColor());
        assertEquals(Color.DKGRAY, world.getCurrentTextColor());

        // an unknown category falls back to the first tab
        home.controller.newIntent(new Intent(home.activity, MainActivity.class)
                .putExtra("com.dravarex.monster.MainActivity.EXTRA_CATEGORY_NAME", "no-such-topic"));
        assertTrue(Idle.ticking(() -> pager.getCurrentItem() == 0));

        // the page's own bottom navigation: For You goes back to page 0 and shows the main navigation
        headline.navigationView.findViewById(R.id.navigation_for_you).performClick();
        assertTrue(Idle.ticking(() -> home.activity.viewPagerRef.get().getCurrentItem() == 0));
        assertEquals(View.VISIBLE, home.activity.bottomNavigation.getVisibility());
    }

    @Test
    public void topicListPagesToItsEndRefreshesAndOffersNewPosts() {
        home.start();
        NewsListFragment world = openTab(home.headline(), "World", NewsListFragment.class);
        assertEquals("world", world.queryName);
        ArticleAdapter adapter = world.recyclerAdapter;
        RecyclerView list = world.recyclerView;
        List<Integer> rowTypes = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                rowTypes.add(adapter.getItemViewType(adapter.getItemCount() - 1));
            }
        });
        // page 0: the four world items; page 1: the sponsored items; scrolled on: a loading row, then the end row
        assertTrue(Idle.ticking(() -> world.getNewsList().size() == 9));
        assertTrue(Idle.ticking(() -> {
            list.scrollToPosition(adapter.getItemCount() - 1);
            return adapter.showFooter;
        }));
        assertTrue(rowTypes.contains(1234));
        assertEquals(10, adapter.getItemCount());
        assertEquals(1235, adapter.getItemViewType(9));
        // layouts: first big; never two big images within three rows; text only without an image
        for (int i = 0; i < 9; i++) {
            NewsItem item = world.getNewsList().get(i);
            int type = adapter.getItemViewType(i);
            assertEquals(i == 0 ? 2 : item.imageUrl == null || item.imageUrl.isEmpty() ? 5 : type, type);
            for (int j = Math.max(0, i - 3); j < i && type <= 3; j++) {
                assertTrue(adapter.getItemViewType(j) > 3);
            }
        }

        // pull to refresh after the end: the list and its end row go, the first pages come back
        list.scrollToPosition(0);
        Idle.ticking(() -> !list.canScrollVertically(-1));
        Home.pullToRefresh(world.swipeRefreshLayout);
        assertTrue(world.refreshPending);
        assertTrue(Idle.ticking(() -> !world.refreshPending && world.getNewsList().size() == 9 && !adapter.showFooter));
        assertEquals(9, adapter.getItemCount());

        // connection back over a shown list (13): the new-posts button slides in and hides after 10 s
        home.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Idle.ticking(() -> world.newPostsShown && world.newPostsButton.getAlpha() == 1f));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(world.newPostsShown);
        // paging a request of an earlier ts bucket offers it too (the app reads the wall clock, so the
        // request is set back one bucket rather than waiting ten minutes); its tap refreshes
        NewsBatchRequest request = world.newsResponse.listener;
        request.params.put("ts", String.valueOf(System.currentTimeMillis() / request.timeWindowMs - 1));
        assertTrue(Idle.ticking(() -> {
            list.scrollToPosition(adapter.getItemCount() - 1);
            return world.newPostsShown;
        }));
        world.newPostsButton.performClick();
        assertFalse(world.newPostsShown);
        assertTrue(Idle.ticking(() -> !world.refreshPending && world.getNewsList().size() >= 4));

        // a row tap opens the reader on that item of this list
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("headline/World/1", Home.reader(shadowOf(home.activity).getNextStartedActivity()));
    }

    /**
     * FEED-8 on a phone-sized screen, where more rows show at once: a failed refresh gives the rows
     * back, and after a failed page scrolling still pages on to the end row.
     */
    @Test
    public void topicListOnAPhoneScreenOutlastsFailedLoads() {
        RuntimeEnvironment.setQualifiers("w411dp-h891dp");
        home.start();
        NewsListFragment world = openTab(home.headline(), "World", NewsListFragment.class);
        RecyclerView list = world.recyclerView;
        assertTrue(Idle.ticking(() -> world.getNewsList().size() == 9 && !world.fetching));
        // the pages kept an hour have expired, and the server fails
        CacheProvider.getInstance(home.app).getCache().clear();
        home.server.fail("/api.newsreader.example/v1/news", 500);
        Home.pullToRefresh(world.swipeRefreshLayout);
        assertTrue(Idle.ticking(() -> !world.refreshPending));
        assertEquals(9, world.getNewsList().size());
        assertNull(world.loadingView.placeholderView.getParent());

        // a user scrolling on while the next page loads, and fails
        int tried = home.count("/v1/news?");
        assertTrue(Idle.ticking(() -> {
            Home.layout(home.activity);
            list.scrollBy(0, -100);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return home.count("/v1/news?") > tried;
        }));
        assertTrue(Idle.ticking(() -> !world.fetching));
        home.server.reset();
        assertTrue(Idle.ticking(() -> {
            Home.layout(home.activity);
            list.scrollBy(0, -100);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return world.recyclerAdapter.showFooter;
        }));
    }

    /** FEED-8: a topic page whose view is made again on the same fragment loads its first page afresh. */
    @Test
    public void topicPageMadeAgainLoadsAfresh() {
        home.start();
        NewsListFragment world = openTab(home.headline(), "World", NewsListFragment.class);
        assertTrue(Idle.ticking(() -> world.getNewsList().size() == 9 && !world.fetching));
        FragmentManager tabs = world.getFragmentManager();
        tabs.beginTransaction().detach(world).commitNow();
        tabs.beginTransaction().attach(world).commitNow();
        assertTrue(world.getNewsList().isEmpty());
        Home.layout(home.activity);
        Home.pullToRefresh(world.swipeRefreshLayout);
        assertTrue(Idle.ticking(() -> !world.getNewsList().isEmpty()));
    }

    private static void menu(RecyclerView list, int position, int action) {
        NewsViewHolder holder = (NewsViewHolder) list.findViewHolderForAdapterPosition(position);
        holder.moreButton.performClick();
        Idle.ticking(() -> holder.moreMenu.dialog != null && holder.moreMenu.dialog.isShowing());
        holder.moreMenu.menuView.findViewById(action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowMoreMenuBookmarksWithUndoSharesAndHidesNewsAndSources() {
        home.start();
        NewsListFragment world = openTab(home.headline(), "World", NewsListFragment.class);
        RecyclerView list = world.recyclerView;
        assertTrue(Idle.ticking(() -> world.getNewsList().size() == 9 && list.findViewHolderForAdapterPosition(1) != null));
        home.codes.clear();
        List<Integer> codes = home.codes;
        ReadRecords records = ReadRecords.getInstance(home.activity);
        NewsItem first = world.getNewsList().get(0);
        NewsItem second = world.getNewsList().get(1);

        // bookmark (0 posted), then undo from the snackbar once the row's holder shows another item
        NewsViewHolder row = (NewsViewHolder) list.findViewHolderForAdapterPosition(0);
        menu(list, 0, R.id.bookmark);
        assertTrue(records.isBookmarked(first));
        assertEquals(Arrays.asList(0), codes);
        // as a scroll reuses a holder, the adapter binds it to another item
        list.getAdapter().bindViewHolder(row, 1);
        home.activity.getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
        assertFalse(records.isBookmarked(first));
        assertFalse(records.isBookmarked(second));
        list.getAdapter().bindViewHolder(row, 0);

        // share: a chooser over ACTION_SEND with the link
        menu(list, 0, R.id.share);
        Intent chooser = shadowOf(home.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(first.link));

        // hide this news: the row goes, the news is black-listed, 5 is posted
        codes.clear();
        menu(list, 1, R.id.hide_this_news);
        assertEquals(8, world.getNewsList().size());
        assertFalse(world.getNewsList().contains(second));
        assertTrue(BlackListManager.getInstance(home.activity).isBlocked(second));
        assertTrue(codes.contains(5));

        // hide this source: every row of that channel goes and a dislike is logged
        menu(list, 0, R.id.hide_this_source);
        for (NewsItem item : world.getNewsList()) {
            assertFalse(first.channelId.equals(item.channelId));
        }
        assertTrue(world.getNewsList().size() < 8);
        List<UserLog> logs = UserLogManager.getInstance(home.activity).records;
        assertEquals("dislike", logs.get(logs.size() - 1).action.type);
        assertEquals(first.channelId, logs.get(logs.size() - 1).target.id);
        assertEquals(world.getNewsList().size(), list.getAdapter().getItemCount());
    }

    @Test
    public void rssTabsParseTheirOwnFeedsAndRetryAfterAnError() throws InterruptedException {
        setting.channels.get(1).featured = true;
        home.start();
        HeadlineFragment headline = home.headline();
        RssNewsFragment world = openTab(headline, "World feed", RssNewsFragment.class);
        assertTrue(Idle.ticking(() -> world.cachedArticles().size() == 4));
        List<NewsItem> items = new ArrayList<>(world.cachedArticles());
        NewsItem first = items.get(0);
        assertEquals("European leaders agree on joint rail investment plan", first.title);
        assertEquals("World feed/world-feed", first.channelName + "/" + first.channelId);
        assertEquals(home.server.url() + "/www.newsreader.example/article/en-world-01.html", first.link);
        assertTrue(first.content.contains("Night trains"));
        assertEquals("The plan funds high-speed links between twelve capitals by 2035.", first.description);
        assertEquals(1797406200L, first.updatedTime); // Wed, 16 Dec 2026 07:30:00 GMT, in seconds
        assertEquals(home.server.url() + "/img/61d8a8.png", first.imageUrl); // media:thumbnail
        assertEquals(home.server.url() + "/img/61b8d8.png", items.get(1).imageUrl); // media:content
        assertEquals(home.server.url() + "/img/6187d8.png", items.get(2).imageUrl); // enclosure
        assertNull(items.get(3).imageUrl);

        // the Atom tab next to it has its own items, and the RSS tab keeps its own
        RssNewsFragment science = openTab(headline, "Science feed", RssNewsFragment.class);
        assertTrue(Idle.ticking(() -> science.cachedArticles().size() == 3));
        assertEquals("Researchers build battery that charges in five minutes", science.cachedArticles().get(0).title);
        assertEquals(home.server.url() + "/img/8e44ad.png", science.cachedArticles().get(0).imageUrl);
        assertEquals(items, world.cachedArticles());
        assertSame(world, openTab(headline, "World feed", RssNewsFragment.class));
        assertEquals(items, world.cachedArticles());

        // the row more-menu: hide this news drops its row, hide this source the feed's rows; 5 is posted
        home.codes.clear();
        Idle.ticking(() -> world.newsRecyclerView.findViewHolderForAdapterPosition(1) != null);
        menu(world.newsRecyclerView, 1, R.id.hide_this_news);
        assertEquals(3, world.cachedArticles().size());
        assertFalse(world.cachedArticles().contains(items.get(1)));
        assertEquals(Arrays.asList(5), home.codes);
        menu(world.newsRecyclerView, 0, R.id.hide_this_source);
        assertEquals(0, world.newsRecyclerView.getAdapter().getItemCount());

        // a failing feed shows the error view; its tap loads again
        home.server.fail("/feeds.example/world.rss", 500);
        Home.pullToRefresh(world.refreshLayout);
        assertTrue(Idle.ticking(() -> world.loadingView.errorView.getParent() != null));
        home.server.reset();
        world.loadingView.errorView.performClick();
        assertTrue(Idle.ticking(() -> world.loadingView.errorView.getParent() == null && world.cachedArticles().size() == 4));

        // a row tap opens the reader on this feed's list
        assertTrue(Idle.ticking(() -> world.newsRecyclerView.findViewHolderForAdapterPosition(1) != null));
        world.newsRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("rss/world-feed/1", Home.reader(shadowOf(home.activity).getNextStartedActivity()));

        // a feed that fails once its page has been swiped away is dropped
        home.server.fail("/feeds.example/world.rss", 500);
        world.loadFeed();
        headline.viewPager.setCurrentItem(0);
        assertFalse(world.isAdded());
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
