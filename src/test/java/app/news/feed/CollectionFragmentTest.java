/*
 * Drives the main activity through the Home rule to test the collection page's bookmark and
 * history tabs. It saves the first For You card, switches to the collection page and checks the
 * tab titles and widths. It locates the child NewsListFragments by renderer type, 2 for saved and
 * 3 for history. It then opens the reader from the saved list to fill the history, removes the
 * bookmark through the row menu, and switches pages with the page's own bottom navigation.
 * ReadRecords holds the bookmarks and read items that both lists show.
 */
package app.news.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.settings.ReadRecords;
import app.monster.net.NewsItem;
import app.news.NewsViewHolder;

import com.dravarex.monster.Home;
import com.dravarex.monster.Idle;
import com.dravarex.monster.R;
import com.dravarex.monster.ReadNewsListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectionFragmentTest {
    @Rule
    public final Home home = new Home();

    /**
     * The child fragments are scanned on every call because the tabs are created asynchronously;
     * the result is null until a fragment with that renderer type exists, so callers poll with it.
     */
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
        home.start();
        // a For You card saved by the user is the bookmark
        RecyclerView cards = home.activity.findViewById(R.id.news_recycler_view);
        // Cards arrive from the server later, so this waits until at least one card is bound
        // before clicking.
        assertTrue(Idle.ticking(() -> cards.getChildCount() > 0));
        cards.getChildAt(0).findViewById(R.id.save_btn).performClick();
        ReadRecords records = ReadRecords.getInstance(home.activity);
        // Exactly one bookmark exists, so the saved list is expected to hold one item.
        assertEquals(1, records.bookmarks.size());
        NewsItem saved = records.bookmarks.get(0);

        home.tap(R.id.navigation_collection);
        CollectionFragment collection = home.page(CollectionFragment.class);
        // Both tabs must exist before their titles and lists are read.
        assertTrue(Idle.ticking(() -> tab(collection, 2) != null && tab(collection, 3) != null));
        List<TextView> titles = Home.texts(collection.magicIndicator, R.id.title_text);
        assertEquals("Saved", titles.get(0).getText().toString());
        assertEquals("History", titles.get(1).getText().toString());
        // The title sits two levels below the tab view whose width is set; two tabs split the
        // screen width, with a tolerance of 1 for integer division.
        View tabView = (View) titles.get(0).getParent().getParent();
        assertEquals(collection.getResources().getDisplayMetrics().widthPixels / 2, tabView.getLayoutParams().width, 1);

        NewsListFragment bookmarks = tab(collection, 2);
        NewsListFragment history = tab(collection, 3);
        assertTrue(Idle.ticking(() -> bookmarks.getNewsList().size() == 1 && bookmarks.recyclerView.getChildCount() == 1));
        assertEquals(saved, bookmarks.getNewsList().get(0));
        // An attached error view means the empty-history layout is showing.
        assertNotNull(history.loadingView.errorView.getParent()); // the empty history layout
        // a connection coming back (code 13) offers no new posts on the saved list
        home.activity.onConnectionRestored();
        // Restore handling is posted, so the looper is idled before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bookmarks.newPostsShown);

        // a tap opens the reader; reading it fills the history, shown again on resume
        bookmarks.recyclerView.getChildAt(0).performClick();
        Intent open = shadowOf(home.activity).getNextStartedActivity();
        assertEquals("collection/Saved/0", Home.reader(open));
        // Pausing the main activity lets the reader run in front, and the later resume makes the
        // history refresh.
        home.controller.pause();
        ActivityController<ReadNewsListActivity> reader = home.start(ReadNewsListActivity.class, open);
        // The reader records the read item asynchronously, so the test waits for it before tearing
        // the reader down.
        Idle.ticking(() -> !records.readItems.isEmpty());
        reader.pause().stop().destroy();
        // Resuming brings the main activity back, and the next assertion expects the history list
        // to pick up the read item.
        home.controller.resume();
        assertTrue(Idle.ticking(() -> history.getNewsList().size() == 1));
        assertEquals(saved, history.getNewsList().get(0));
        // Once the history holds an item, its error view is detached.
        assertNull(history.loadingView.errorView.getParent());

        // removing the bookmark from the row menu empties the list at once (code 0)
        Idle.ticking(() -> bookmarks.recyclerView.findViewHolderForAdapterPosition(0) != null);
        NewsViewHolder row = (NewsViewHolder) bookmarks.recyclerView.findViewHolderForAdapterPosition(0);
        // The menu dialog is built after the click, so the test waits for it before looking up the
        // bookmark entry.
        row.moreButton.performClick();
        Idle.ticking(() -> row.moreMenu.dialog != null);
        row.moreMenu.menuView.findViewById(R.id.bookmark).performClick();
        assertTrue(Idle.ticking(() -> bookmarks.getNewsList().isEmpty() && bookmarks.loadingView.errorView.getParent() != null));

        // the page's own bottom navigation switches the main page
        collection.bottomNavigation.findViewById(R.id.navigation_headline).performClick();
        // Page index 2 is the one the headline button selects.
        assertTrue(Idle.ticking(() -> home.activity.viewPagerRef.get().getCurrentItem() == 2));
    }
}
