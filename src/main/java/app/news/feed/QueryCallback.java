/*
 * Receives the fragment's news request results and applies them through NewsListFragment's static
 * accessors. onNewData clears fetching, ends the scroll listener's loading state and runs
 * onQueryDone before setNewsResponse posts the merge. onFailure takes away the loading footer row
 * and reports failure. onLoaded applies a cached result only while no rows are shown.
 */
package app.news.feed;

import app.feed.adapter.ArticleAdapter;
import app.monster.callback.ResponseListener;
import app.monster.net.AppLogger;
import app.monster.net.ImagePreloader;
import app.monster.net.NewsItem;

import java.util.List;

public class QueryCallback implements ResponseListener {
    public final NewsListFragment fragment;

    public QueryCallback(NewsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNewData(Object result) {
        ImagePreloader response = (ImagePreloader) result;
        NewsListFragment.setFetching(fragment, false);
        AppLogger.info("%s(%s) query news successfully.",
                NewsListFragment.getCategoryName(fragment), NewsListFragment.getQueryName(fragment));
        if (NewsListFragment.getScrollListener(fragment) != null)
            NewsListFragment.getScrollListener(fragment).finishLoading();
        // Run before setNewsResponse, so a refresh clears the old items before the new page is
        // set.
        NewsListFragment.onQueryDone(fragment, true);
        NewsListFragment.setNewsResponse(fragment, response);
    }

    @Override
    public void onFailure(Throwable throwable) {
        NewsListFragment.setFetching(fragment, false);
        AppLogger.error("%s(%s) fail to query news. (%s)",
                NewsListFragment.getCategoryName(fragment), NewsListFragment.getQueryName(fragment),
                throwable.toString());
        ArticleAdapter adapter = NewsListFragment.getRecyclerAdapter(fragment);
        // The loading footer sits just after the data rows, at getDataCount, and is removed only
        // while it shows.
        if (adapter.isLoading)
            adapter.notifyItemRemoved(adapter.getDataCount());
        adapter.isLoading = false;
        // As on success, so a failed page does not stop the next scroll from loading again.
        if (NewsListFragment.getScrollListener(fragment) != null)
            NewsListFragment.getScrollListener(fragment).finishLoading();
        NewsListFragment.onQueryDone(fragment, false);
    }

    @Override
    public void onLoaded(Object result) {
        ImagePreloader response = (ImagePreloader) result;
        NewsListFragment.setFetching(fragment, false);
        int oldDataCount = NewsListFragment.getRecyclerAdapter(fragment).getDataCount();
        List<NewsItem> list = response.items;
        // A cached page is shown only on an empty list. resetPending records that it came from the
        // cache.
        if (oldDataCount == 0 && list.size() > 0) {
            AppLogger.info("%s(%s) cache query news successfully.",
                    NewsListFragment.getCategoryName(fragment), NewsListFragment.getQueryName(fragment));
            NewsListFragment.setResetPending(fragment, true);
            NewsListFragment.setNewsResponse(fragment, response);
        }
    }
}
