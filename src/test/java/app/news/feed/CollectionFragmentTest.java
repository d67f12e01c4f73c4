package app.news.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.settings.ReadRecords;
import app.monster.net.NewsItem;
import app.news.NewsViewHolder;

import com.dravarex.monster.HomeSteps;
import com.dravarex.monster.R;
import com.dravarex.monster.ReadNewsListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectionFragmentTest {

    @Before
    public void setUp() {
        HomeSteps.freshState();
    }

    @After
    public void tearDown() {
        HomeSteps.closeAll();
    }

    private static NewsListFragment tab(CollectionFragment collection, int type) {
        for (androidx.fragment.app.Fragment f : collection.getChildFragmentManager().getFragments()) {
            if (f instanceof NewsListFragment && ((NewsListFragment) f).rendererType == type) {
                return (NewsListFragment) f;
            }
        }
        return null;
    }

    @Test
    public void bookmarksAndHistoryTabsFollowTheRecords() {
        HomeSteps home = HomeSteps.launch(null);
        // a For You card saved by the user is the bookmark
        RecyclerView cards = home.activity.findViewById(R.id.news_recycler_view);
        assertTrue(HomeSteps.settle(() -> cards.getChildCount() > 0));
        cards.getChildAt(0).findViewById(R.id.save_btn).performClick();
        ReadRecords records = ReadRecords.getInstance(home.activity);
        assertEquals(1, records.bookmarks.size());
        NewsItem saved = records.bookmarks.get(0);

        home.tap(R.id.navigation_collection);
        CollectionFragment collection = home.page(CollectionFragment.class);
        assertTrue(HomeSteps.settle(() -> tab(collection, 2) != null && tab(collection, 3) != null));
        List<TextView> titles = HomeSteps.texts(collection.magicIndicator, R.id.title_text);
        assertEquals("Saved", titles.get(0).getText().toString());
        assertEquals("History", titles.get(1).getText().toString());
        View tabView = (View) titles.get(0).getParent().getParent();
        assertEquals(collection.getResources().getDisplayMetrics().widthPixels / 2, tabView.getLayoutParams().width, 1);

        NewsListFragment bookmarks = tab(collection, 2);
        NewsListFragment history = tab(collection, 3);
        assertTrue(HomeSteps.settle(() -> bookmarks.getNewsList().size() == 1 && bookmarks.recyclerView.getChildCount() == 1));
        assertEquals(saved, bookmarks.getNewsList().get(0));
        assertNotNull(history.loadingView.errorView.getParent()); // the empty history layout

        // a tap opens the reader; reading it fills the history, shown again on resume
        bookmarks.recyclerView.getChildAt(0).performClick();
        Intent open = shadowOf(home.activity).getNextStartedActivity();
        assertEquals("collection/Saved/0", HomeSteps.reader(open));
        home.controller.pause();
        ActivityController<ReadNewsListActivity> reader = HomeSteps.start(ReadNewsListActivity.class, open);
        HomeSteps.settle(() -> !records.readItems.isEmpty());
        reader.pause().stop().destroy();
        home.controller.resume();
        assertTrue(HomeSteps.settle(() -> history.getNewsList().size() == 1));
        assertEquals(saved, history.getNewsList().get(0));
        assertNull(history.loadingView.errorView.getParent());

        // removing the bookmark from the row menu empties the list at once (code 0)
        HomeSteps.settle(() -> bookmarks.recyclerView.findViewHolderForAdapterPosition(0) != null);
        NewsViewHolder row = (NewsViewHolder) bookmarks.recyclerView.findViewHolderForAdapterPosition(0);
        row.moreButton.performClick();
        HomeSteps.settle(() -> row.moreMenu.dialog != null);
        row.moreMenu.menuView.findViewById(R.id.bookmark).performClick();
        assertTrue(HomeSteps.settle(() -> bookmarks.getNewsList().isEmpty() && bookmarks.loadingView.errorView.getParent() != null));

        // the page's own bottom navigation switches the main page
        collection.bottomNavigation.findViewById(R.id.navigation_headline).performClick();
        assertTrue(HomeSteps.settle(() -> home.activity.viewPagerRef.get().getCurrentItem() == 2));
    }
}
