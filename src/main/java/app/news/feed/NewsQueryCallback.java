package app.news.feed;

import app.monster.net.AppLogger;
import app.monster.net.ImagePreloader;
import app.monster.net.NewsItem;
import app.monster.callback.ResponseListener;

import java.util.List;

/**
 * Every callback does nothing while the fragment's adapter is null, and in that case the fetching
 * flag is left as it was.
 */
public class NewsQueryCallback implements ResponseListener {

  public final ForYouFragment fragment;

  public NewsQueryCallback(ForYouFragment fragment) {
    this.fragment = fragment;
  }

  /** For you query cache callback functions */
  @Override
  public void onLoaded(Object result) {

    /** Get the cached data */
    ImagePreloader preloader = (ImagePreloader) result;

    /** Check the fragment is available */
    if (ForYouFragment.getNewsAdapter(fragment) == null) {
      return;
    }

    /* Set the status of fetch operation to be finished. */
    ForYouFragment.setFetching(fragment, false);

    int curNewsCount = ForYouFragment.getNewsAdapter(fragment).getItemCount();
    List<NewsItem> cacheNews = preloader.items;

    // Cached items are used only while the list is empty; otherwise the cache result is dropped. A
    // cache hit also marks a refresh pending.
    if (curNewsCount == 0 && cacheNews.size() > 0) {
      AppLogger.info(null, "For you cache query news successfully.");

      //request for update
      ForYouFragment.setPendingRefresh(fragment, true);

      //new article received
      ForYouFragment.onNewsPageLoaded(fragment, preloader);
    }
  }

  /** For you query callback functions */
  @Override
  public void onNewData(Object result) {

    ImagePreloader preloader = (ImagePreloader) result;

    /** Check the fragment is available */
    if (ForYouFragment.getNewsAdapter(fragment) == null) {
      return;
    }

    ForYouFragment.setFetching(fragment, false);

    AppLogger.info(null, "For you query news successfully.: " + preloader.items.size());

    // Unlike the cache path, network results are always passed on, even when the adapter already
    // holds items.
    ForYouFragment.getScrollCallback(fragment).finishLoading();

    ForYouFragment.onNewsRequestDone(fragment, true);

    ForYouFragment.onNewsPageLoaded(fragment, preloader);
  }

  @Override
  public void onFailure(Throwable throwable) {

    if (ForYouFragment.getNewsAdapter(fragment) == null) {
      return;
    }

    /* Set the status of fetch operation to be finished. */
    ForYouFragment.setFetching(fragment, false);

    /* Log the error message. */
    AppLogger.error("For you fail to query news. (%s)", throwable.toString());

    // As on success, so a failed page does not stop the next swipe from loading again.
    ForYouFragment.getScrollCallback(fragment).finishLoading();
    ForYouFragment.onNewsRequestDone(fragment, false);
  }

}
