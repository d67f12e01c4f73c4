/*
 * Fetches more news when the EndlessScrollListener base calls onLoadMore for the given
 * LinearLayoutManager: each call writes an error-level log line, then calls
 * ForYouFragment.requestNextPage.
 */
package app.news.feed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.news.EndlessScrollListener;
import app.monster.net.AppLogger;

public class LoadMoreScrollListener extends EndlessScrollListener {

  public final ForYouFragment fragment;

  public LoadMoreScrollListener(ForYouFragment fragment, LinearLayoutManager layoutManager) {
    super(layoutManager);
    this.fragment = fragment;
  }

  @Override
  public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

    AppLogger.error(null,"onLoadMore");

    /** Trigger the fetch action. */
    ForYouFragment.requestNextPage(fragment);
  }
}
