/*
 * Shows the news list for one key (newsListType, categoryName) whose items live in a ContentCache
 * list, which the adapter and this fragment both read. rendererType picks the mode: the feed pages
 * through a NewsBatchRequest stored in the same cache, while collection and history copy bookmarks
 * or read items from ReadRecords. In the feed, fetchNews hands the request to Nda.send,
 * QueryCallback reports back through onQueryDone and setNewsResponse, and the posted
 * updateRunnable merges the page in updateNewsList. EventBus Result events, received only between
 * onResume and onPause, reload, refilter or restart the list. The fetching, noMoreNews and
 * refreshPending flags gate when a new fetch may start.
 */
package app.news.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feed.adapter.ArticleAdapter;
import app.feed.adapter.ItemFactory;
import app.feed.adapter.NewsFeedAdapter;
import app.feed.adapter.SmallNewsAdapter;
import app.monster.callback.NewsBatchRequest;
import app.monster.callback.ResponseListener;
import app.monster.net.AppLogger;
import app.monster.net.ImagePreloader;
import app.monster.net.NewsItem;
import app.monster.net.Result;
import app.data.settings.BlackListManager;
import app.data.settings.ContentCache;
import app.data.settings.LocaleManager;
import app.data.settings.ReadRecords;
import app.news.DividerItemDecoration;
import app.news.EndlessScrollListener;
import app.news.NewsMoreMenu;
import app.news.PlaceholderManager;
import c.d.b.a.h.a.Nda;

import com.dravarex.monster.R;
import com.dravarex.monster.ReadNewsListActivity;

import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsListFragment extends LazyLoadFragment {
    /**
     * Registered in onResume and unregistered in onPause, so processEventMessage only runs while
     * the fragment is resumed.
     */
    public EventBus eventBus = EventBus.getDefault();
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public ArticleAdapter recyclerAdapter;
    public ItemFactory<NewsItem> newsAdapter;
    public EndlessScrollListener scrollListener;
    public String categoryName, queryName, newsListType;
    /**
     * Last page delivered. While null, fetchNews builds a new first-page request; once set, it
     * resends the cached request for the next page.
     */
    public ImagePreloader newsResponse;

    /**
     * Bound to the looper of the thread that constructs the fragment; every runnable posted here
     * runs there.
     */
    public Handler handler = new Handler();
    /**
     * updateRunnable is posted by setNewsResponse and removed in onDestroyView, so a queued merge
     * does not run after the view is torn down.
     */
    public Runnable updateRunnable = () -> updateNewsList(),
            loadMoreRunnable = new NotifyInsertRunnable(this);
    public PlaceholderManager loadingView;
    public SwipeRefreshLayout swipeRefreshLayout;

    public LocaleManager appSettings;
    public Locale locale;
    // 1 = feed, 2 = collection, 3 = read history
    public int rendererType;
    public ReadRecords localStore;
    /**
     * resetPending is set for a cached first page and cleared once a merge meets a non-empty list.
     * refreshPending makes the next successful result clear the old items. skipNextRefresh lets
     * the menu skip the next code-5 filter once. noMoreNews stops fetchNews after repeated empty
     * pages. fetching blocks overlapping requests.
     */
    public boolean resetPending = false, refreshPending = false,
    newPostsShown = false, skipNextRefresh = false, noMoreNews = false, fetching = false;

    public BlackListManager blockManager;
    public Button newPostsButton;
    /**
     * Counts consecutive responses that added no new item; any response that adds one resets it to
     * 0.
     */
    public int emptyRetryCount = 0;

    public View.OnClickListener itemClickListener = view -> onItemClicked(view);

    /**
     * Hiding one item removes only that row. Hiding a source refilters the whole list through
     * blockManager. Both then set skipNextRefresh and post a blacklist event for listeners.
     */
    public NewsMoreMenu.OnMoreActionListener menuListener = (anchor, id, item) -> {
                switch (id) {
                    case R.id.hide_this_news:
                        // indexOf uses equals. If the item is already gone, this returns before
                        // the flag is set or the event is posted.
                        int itemIndex = getNewsList().indexOf(item);
                        if (itemIndex < 0)
                            return;
                        AppLogger.config("remove this news with position %d",
                                itemIndex);
                        getNewsList().remove(itemIndex);
                        recyclerAdapter.notifyItemRemoved(itemIndex);
                        break;
                    case R.id.hide_this_source:
                        blockManager.removeBlocked(getNewsList());
                        recyclerAdapter.notifyDataSetChanged();
                        break;
                    default:
                        // Unknown menu ids leave the flag unset and post nothing.
                        return;
                }
                skipNextRefresh = true;
                eventBus.post(Result.blackListChanged());
            };

    public ResponseListener<ImagePreloader> resultCallback = new QueryCallback(this);

    /**
     * Images are preloaded with the activity before the merge. The merge is posted, not called
     * directly, so it runs after the current callback returns.
     */
    public static void setNewsResponse(NewsListFragment fragment, ImagePreloader response) {
        fragment.newsResponse = response;
        fragment.newsResponse.preloadImages(fragment.getActivity());
        fragment.handler.post(fragment.updateRunnable);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();

        // newInstance sets these arguments for every NewsListFragment it builds. Without them
        // there is no key for the cache lookups below.
        if (bundle == null) {
            throw new IllegalStateException("No category name in news fragment");
        }

        appSettings = LocaleManager.getInstance(getActivity());
        blockManager = BlackListManager.getInstance(getActivity());
        localStore = ReadRecords.getInstance(getActivity());
        locale = appSettings.locale;
        categoryName = bundle.getString("intent_category_name");
        queryName = bundle.getString("intent_category_query_name");
        // A missing renderer type falls back to 1, the feed.
        rendererType = bundle.getInt("intent_recycler_view_renderer_type", 1);
        newsListType = bundle.getString("intent_news_list_type");
        // onDestroyView drops the callback, so a view made again on this instance gets a new one.
        if (resultCallback == null) resultCallback = new QueryCallback(this);

        // Runs before the adapters are built, so they receive the list for this key as resetItems
        // leaves it.
        ContentCache.getInstance(getActivity())
                .resetItems(newsListType, categoryName);

        recyclerView = view.findViewById(R.id.news_recycler_view);
        swipeRefreshLayout = view.findViewById(R.id.swipe_to_refresh);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Only the feed gets scroll paging and swipe-to-refresh. Collection and history show a
        // fixed list, so the swipe gesture is turned off.
        if (rendererType == 1) {
            newsAdapter = new NewsFeedAdapter(getActivity(), getNewsList(), menuListener);
            scrollListener = new NewsScrollListener(this, layoutManager);
            recyclerView.addOnScrollListener(scrollListener);
            swipeRefreshLayout.setOnRefreshListener(this::refreshNews);
        } else if (rendererType == 2 ||
                rendererType == 3) {
            newsAdapter = new SmallNewsAdapter(getActivity(), getNewsList(), menuListener);
            swipeRefreshLayout.setEnabled(false);
        }
        recyclerAdapter = new ArticleAdapter(getNewsList(), itemClickListener, newsAdapter);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(), 1, 20.0f));

        // The cast requires the root of news_fragment to be a ConstraintLayout, because the
        // placeholders are inflated into it.
        loadingView = new PlaceholderManager((ConstraintLayout) view);
        loadingView.inflateShimmer(R.layout.news_fragment_loading_view_layout);
        loadingView.showShimmer();
        // Only the feed's error view retries through refreshNews. History and collection get
        // empty-state layouts with no click handler.
        if (rendererType == 1) {
            loadingView.inflateError(R.layout.error_and_try_again_layout);
            loadingView.errorClickListener = v -> refreshNews();
            View errorView = loadingView.errorView;
            if (errorView != null) {
                errorView.setOnClickListener(loadingView.errorClickListener);
            }
        } else if (rendererType == 3) {
            loadingView.inflateError(R.layout.empty_view_for_history);
        } else if (rendererType == 2) {
            loadingView.inflateError(R.layout.empty_view_for_collection);
        }

        newPostsButton = view.findViewById(R.id.new_posts_btn);
        newPostsButton.setOnClickListener(v -> refreshNews());
    }

    /**
     * Slides the button by 1.5 times its height, fades it in over 400 ms and schedules a hide 10 s
     * later. newPostsShown stops a second call from moving it again or adding another timer.
     */
    public final void showNewPostsButton() {
        if (!newPostsShown) {
            newPostsButton.animate()
                    .translationYBy(1.5f * newPostsButton.getHeight())
                    .alpha(1.0f)
                    .setDuration(400)
                    .start();
            handler.postDelayed(this::hideNewPostsButton, 10 * 1000);
        }

        newPostsShown = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup parent,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);

        return inflater.inflate(R.layout.news_fragment, parent, false);
    }

    /**
     * Looked up from the cache on every call, so each caller sees the current list for the key.
     */
    public final List<NewsItem> getNewsList() {
        return ContentCache.getInstance(getActivity())
                .getItems(newsListType, categoryName);
    }

    public final NewsBatchRequest getNewsRequest() {
        return ContentCache.getInstance(getActivity())
                .getHandler(newsListType, categoryName);
    }

    /**
     * The tapped row's tag carries its NewsItem. Its index in the current list, with the key, lets
     * the reader open the same list at that item.
     */
    private void onItemClicked(View view) {
        final Activity activity = getActivity();

        Object item = view.getTag();

        if (activity != null && item instanceof NewsItem) {
            Intent intent =
                    ReadNewsListActivity.createIntentForList(
                            activity,
                            newsListType,
                            categoryName,
                            getNewsList().indexOf((NewsItem) item),
                            null,
                            null);
            activity.startActivity(intent);
        }
    }

    /**
     * Returns true only when a request was passed to Nda.send. It returns false when the list is
     * exhausted or a request is in flight. QueryCallback or restartQuery clears fetching.
     */
    public final boolean fetchNews() {
        if (noMoreNews)
            return false;

        if (fetching) {
            AppLogger.warn(null,
                    "fetchNews is now processing, so we neglect it.");
            return false;
        }

        fetching = true;
        // Later pages reuse the request cached under this key.
        if (newsResponse != null) {
            AppLogger.info(null, "fetch next page");
            Nda.send(getNewsRequest());
            return true;
        }

        AppLogger.info(null, "start fetching");
        FragmentActivity activity = getActivity();
        String query = queryName;
        Locale queryLocale = LocaleManager.getInstance(activity).locale;
        // The first page is built from the current locale's language and country and from the
        // query name.
        NewsBatchRequest request = new NewsBatchRequest(activity,
                queryLocale.getLanguage(), queryLocale.getCountry(), query);
        request.params.put("lang", queryLocale.getLanguage());
        request.params.put("cty", queryLocale.getCountry());
        request.params.put("c", query);
        // Dividing by timeWindowMs keeps this value fixed within a window. If the divisor were
        // 60000, it would change once a minute.
        request.params.put("ts",
                String.valueOf(System.currentTimeMillis() / request.timeWindowMs));
        // Starts at batch 0, and "mg" carries that index as a string.
        request.batchIndex = 0;
        request.params.put("mg", String.valueOf(request.batchIndex));
        request.listener = resultCallback;
        // Stored first so that getNewsRequest, used on the next line and for later pages, finds
        // it.
        ContentCache.getInstance(getActivity())
                .putHandler(newsListType, categoryName, request);
        Nda.send(getNewsRequest());
        return true;
    }

    /**
     * Appends only items not already in the list (contains uses equals) and counts how many were
     * added. The adapter is then notified for just that range.
     */
    public final void updateNewsList() {
        final int oldDataCount = recyclerAdapter.getDataCount();

        List<NewsItem> list = newsResponse.items;

        // An empty first response with nothing on screen shows the error view instead of an empty
        // list.
        if (oldDataCount == 0 && list.size() == 0) {
            loadingView.showError();
            loadingView.hideShimmer();
            return;
        }

        Nda.removeFromParent(loadingView.errorView);

        if (getNewsList().size() > 0 && list.size() > 0
                && resetPending) {
            resetPending = false;
        }

        int increased = 0;

        for (NewsItem item : list) {
            if (getNewsList().contains(item))
                continue;
            getNewsList().add(item);
            ++increased;
        }

        // The shimmer is hidden 100 ms later, and only when the list has items.
        boolean hideShimmer = getNewsList().size() > 0;
        if (hideShimmer) {
            handler.postDelayed(()->loadingView.hideShimmer(),100);
        }

        // With no new items it fetches again while emptyRetryCount is 0 to 4, so up to five
        // retries. When the count has reached 5, it shows the end toast, sets noMoreNews and turns
        // the footer into its end state.
        if (increased == 0) {
            boolean canEmptyRetry = emptyRetryCount < 5;
            if (canEmptyRetry) {
                AppLogger.logger.log(Level.WARNING, "canEmptyRetry", (Throwable) null);
                fetchNews();
            } else {
                Toast.makeText(getActivity(), R.string.no_more_news, Toast.LENGTH_LONG).show();
                noMoreNews = true;
                recyclerAdapter.showFooter = true;
                recyclerAdapter.isLoading = false;
                // The footer is the row just after the data, at position getDataCount.
                recyclerAdapter.notifyItemChanged(recyclerAdapter.getDataCount());
            }
            emptyRetryCount++;
            return;
        }

        // A page that added items restarts the empty-page retry budget.
        emptyRetryCount = 0;

        AppLogger.config("%s notifyItemRangeInserted: %d %d", categoryName,
                oldDataCount,
                increased);
        // When a loading footer is showing, its row is refreshed by notifyItemChanged and counted as
        // the first new item. The insert then starts one later and covers one fewer: with the
        // footer at 20 and 10 new items, 9 are inserted from 21.
        int footerPosition = oldDataCount;
        if (recyclerAdapter.isLoading) {
            recyclerAdapter.isLoading = false;
            recyclerAdapter.notifyItemChanged(footerPosition);
            ++footerPosition;
            --increased;
        }
        recyclerAdapter.notifyItemRangeInserted(footerPosition, increased);
        recyclerAdapter.showFooter = false;
    }

    @Override
    public void loadData() {
        AppLogger.info("[Query]: %s %s", categoryName, locale);
        if (rendererType == 1) {
            fetchNews();
        } else if (rendererType == 2) {
            loadCollection();
        } else if (rendererType == 3) {
            loadHistory();
        }
    }

    /**
     * Removes every row from the adapter. A shown footer is one extra row after the data: with 20
     * items and a footer, 21 rows are removed.
     */
    public final void clearNews() {
        final int oldDataCount = getNewsList().size();

        getNewsList().clear();
        if (recyclerAdapter.showFooter) {
            recyclerAdapter.showFooter = false;
            recyclerAdapter.notifyItemRangeRemoved(0, oldDataCount + 1);
            return;
        }
        recyclerAdapter.notifyItemRangeRemoved(0, oldDataCount);
    }

    /**
     * Clearing newsResponse makes fetchNews build a new first-page request with the current
     * locale. Resetting fetching keeps an in-flight request from blocking it.
     */
    public final void restartQuery() {
        locale = appSettings.locale;
        AppLogger.info("[Query]: %s %s", categoryName, locale);
        newsResponse = null;
        fetching = false;
        clearNews();
        refreshNews();
    }

    /**
     * Guarded by mode because onResume calls both loaders whatever the mode.
     */
    public final void loadCollection() {
        if (rendererType != 2)
            return;
        getNewsList().clear();
        List<NewsItem> list = ReadRecords.getInstance(getActivity()).bookmarks;
        if (list != null && list.size() > 0) {
            getNewsList().addAll(list);
            recyclerAdapter.notifyDataSetChanged();
            Nda.removeFromParent(loadingView.errorView);
            loadingView.hideShimmer();
        } else {
            // With no bookmarks, the empty-collection view shows.
            loadingView.showError();
        }
    }

    public final void loadHistory() {
        if (rendererType != 3)
            return;
        getNewsList().clear();
        List<NewsItem> list = ReadRecords.getInstance(getActivity()).readItems;
        if (list != null &&
                list.size() > 0) {
            getNewsList().addAll(list);
            recyclerAdapter.notifyDataSetChanged();
            Nda.removeFromParent(loadingView.errorView);
            loadingView.hideShimmer();
        } else {
            loadingView.showError();
        }
    }

    /**
     * Delivered on the main thread in posting order. Each code acts only in the modes listed
     * beside it. Code 13 refreshes an empty feed but only offers the new-posts button over
     * existing items.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void processEventMessage(Result result) {
        // Codes not matched below, or matched in another mode, are ignored.
        int code = result.code;

        if (rendererType == 2 &&
                code == 0) {
            loadCollection();
        } else if (rendererType == 3 &&
                code == 1) {
            loadHistory();
        } else if (rendererType == 1 &&
                code == 2) {
            loadingView.showShimmer();
            refreshNews();
        } else if (code == 5) {
            if (!skipNextRefresh) {
                blockManager.removeBlocked(getNewsList());
                recyclerAdapter.notifyDataSetChanged();
            } else
                skipNextRefresh = false;
        } else if (rendererType == 1 &&
                code == 6) {
            restartQuery();
        } else if (rendererType == 1 &&
                code == 13) {
            if (getNewsList().size() == 0) {
                refreshNews();
            } else
                showNewPostsButton();
        }
    }

    /**
     * Hides the button and the error view, shows the shimmer and marks refreshPending so the next
     * success clears the old items. It also clears noMoreNews so fetchNews may run again.
     */
    public final void refreshNews() {
        hideNewPostsButton();
        Nda.removeFromParent(loadingView.errorView);
        loadingView.showShimmer();
        refreshPending = true;
        noMoreNews = false;
        // If a page is already held and refreshTimestamp returns false, the fetch runs 500 ms
        // later instead of now.
        if (newsResponse != null && !newsResponse.listener.refreshTimestamp()) {
            handler.postDelayed(this::fetchNews, 500);
            return;
        }
        fetchNews();
    }

    /**
     * On success during a refresh, the old items are cleared here. The merge that follows is
     * posted, so it runs after this clear. A failure with nothing shown brings up the error view;
     * any failure takes the shimmer away.
     */
    public static void onQueryDone(NewsListFragment fragment, boolean success) {
        // Stops the swipe spinner on both success and failure.
        fragment.swipeRefreshLayout.setRefreshing(false);

        if (fragment.refreshPending && success)
            fragment.clearNews();

        if (!success && fragment.recyclerAdapter.getDataCount() == 0) {
            fragment.loadingView.showError();
            fragment.loadingView.hideShimmer();
        }
        // A failed refresh over shown items takes its shimmer away, so the items show again.
        if (!success) fragment.loadingView.hideShimmer();
        // Cleared after every result, so only the first result after refreshNews clears items.
        fragment.refreshPending = false;
    }

    /**
     * The slide-up runs only while shown, so repeated calls do not move the button past its rest
     * position.
     */
    public final void hideNewPostsButton() {
        if (newPostsShown) {
            newPostsButton.animate()
                    .translationYBy(-1.5f * newPostsButton.getHeight())
                    .alpha(0f)
                    .setDuration(400)
                    .start();
        }

        newPostsShown = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        // Each loader returns unless the mode matches, so resuming refreshes bookmarks or history
        // only in its own mode.
        loadCollection();
        loadHistory();
        // If the locale changed after this feed was loaded, the feed is refetched from its first
        // page.
        if (loaded && !appSettings.locale.equals(locale) &&
                rendererType == 1) {
            restartQuery();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    /**
     * Drops this key's cached list and request, and any queued list update, so the next view
     * starts from a new first page.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ContentCache.getInstance(getActivity())
                .removeItems(newsListType, categoryName);
        recyclerAdapter.clearLoading();
        newsAdapter.destroy();
        recyclerView.clearOnScrollListeners();
        loadingView.reset();
        // Saving is scheduled only while an activity is attached.
        if (getActivity() != null)
            localStore.scheduleSave();
        ContentCache.getInstance(getActivity())
                .removeHandler(newsListType, categoryName);
        handler.removeCallbacks(updateRunnable);
        newsResponse = null;
        resultCallback = null;
    }

    /**
     * Type 4 builds an RssNewsFragment that gets only the query as its category id. Every other
     * type builds this fragment with the four arguments onViewCreated reads.
     */
    public static Fragment newInstance(String name,
                                       String query,
                                       int rendererType,
                                       String newsListType) {
        Fragment newsFragment;

        Bundle bundle = new Bundle();

        switch (rendererType) {
            case 4:
                newsFragment = new RssNewsFragment();
                bundle.putString(RssNewsFragment.Args.categoryIdKey, query);
                newsFragment.setArguments(bundle);
                break;
            default:
                newsFragment = new NewsListFragment();
                bundle.putString("intent_category_name", name);
                bundle.putString("intent_category_query_name", query);
                bundle.putInt("intent_recycler_view_renderer_type", rendererType);
                bundle.putString("intent_news_list_type", newsListType);
                newsFragment.setArguments(bundle);
                break;
        }

        return newsFragment;
    }

    // Accessors used by QueryCallback and NewsScrollListener.
    public static ArticleAdapter getRecyclerAdapter(NewsListFragment fragment) {
        return fragment.recyclerAdapter;
    }

    /**
     * Returns the value it stored, so a caller can set and test in one expression.
     */
    public static boolean setFetching(NewsListFragment fragment, boolean fetching) {
        fragment.fetching = fetching;
        return fetching;
    }

    public static void showNewPosts(NewsListFragment fragment) {
        fragment.showNewPostsButton();
    }

    public static boolean tryFetchNews(NewsListFragment fragment) {
        return fragment.fetchNews();
    }

    public static boolean setResetPending(NewsListFragment fragment, boolean resetPending) {
        fragment.resetPending = resetPending;
        return resetPending;
    }

    /**
     * Posted by NewsScrollListener after a fetch for the next page starts.
     */
    public static Runnable getLoadMoreRunnable(NewsListFragment fragment) {
        return fragment.loadMoreRunnable;
    }

    public static Handler getHandler(NewsListFragment fragment) {
        return fragment.handler;
    }

    public static String getCategoryName(NewsListFragment fragment) {
        return fragment.categoryName;
    }

    public static String getQueryName(NewsListFragment fragment) {
        return fragment.queryName;
    }

    public static EndlessScrollListener getScrollListener(NewsListFragment fragment) {
        return fragment.scrollListener;
    }

    public static int getRendererType(NewsListFragment fragment) {
        return fragment.rendererType;
    }

    public static ImagePreloader getNewsResponse(NewsListFragment fragment) {
        return fragment.newsResponse;
    }
}
