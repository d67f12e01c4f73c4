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
  public void onCacheSuccess(Object result) {

    /** Get the cached data */
    ImagePreloader preloader = (ImagePreloader) result;

    /** Check the fragment is available */
    if (fragment.getNewsAdapter() == null) {
      return;
    }

    /* Set the status of fetch operation to be finished. */
    fragment.setFetching(false);

    int curNewsCount = fragment.getNewsAdapter().a();
    List<NewsItem> cacheNews = preloader.items;

    // Cached items are used only while the list is empty; otherwise the cache result is dropped. A
    // cache hit also marks a refresh pending.
    if (curNewsCount == 0 && cacheNews.size() > 0) {
      AppLogger.info(null, "For you cache query news successfully.");

      //request for update
      fragment.setPendingRefresh(true);

      //new article received
      fragment.onNewsListReady(preloader);
    }
  }

  /** For you query callback functions */
  @Override
  public void onSuccess(Object result) {

    ImagePreloader preloader = (ImagePreloader) result;

    /** Check the fragment is available */
    if (fragment.getNewsAdapter() == null) {
      return;
    }

    fragment.setFetching(false);

    AppLogger.info(null, "For you query news successfully.: " + preloader.items.size());

    // Unlike the cache path, network results are always passed on, even when the adapter already
    // holds items.
    fragment.getScrollCallback().finishLoading();

    fragment.onLoadComplete(true);

    fragment.onNewsListReady(preloader);
  }

  @Override
  public void onFailure(Throwable throwable) {

    if (fragment.getNewsAdapter() == null) {
      return;
    }

    /* Set the status of fetch operation to be finished. */
    fragment.setFetching(false);

    /* Log the error message. */
    AppLogger.error("For you fail to query news. (%s)", throwable.toString());

    fragment.onLoadComplete(false);
  }

}
