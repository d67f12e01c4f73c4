package app.news.feed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.monster.net.AppLogger;
import app.news.EndlessScrollListener;

/**
 * Feed-mode paging. Each time the end of the list is approached, the next page is requested.
 */
public class NewsScrollListener extends EndlessScrollListener {
    public final NewsListFragment fragment;

    public NewsScrollListener(NewsListFragment fragment, LinearLayoutManager layoutManager) {
        super(layoutManager);
        this.fragment = fragment;
    }

    // The threshold counts from the first row shown, so the rows on screen are added to it: a tall
    // screen shows five or more at once and would otherwise never reach it.
    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        visibleThreshold = 5 + layoutManager.getChildCount();
        super.onScrolled(view, dx, dy);
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
        AppLogger.error(null, "onLoadMore");
        // If the current response reports newer posts, the new-posts button is offered.
        if (NewsListFragment.getRendererType(fragment) == 1 &&
                NewsListFragment.getNewsResponse(fragment) != null &&
                NewsListFragment.getNewsResponse(fragment)
                        .listener
                        .isExpired())
            NewsListFragment.showNewPosts(fragment);
        // The load-more runnable is posted only when a fetch actually started.
        if (NewsListFragment.tryFetchNews(fragment)) {
            NewsListFragment.getHandler(fragment).post(NewsListFragment.getLoadMoreRunnable(fragment));
        }
    }
}
