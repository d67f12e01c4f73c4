/*
 * Shows a horizontally paged list of news cards with a thumbnail strip that follows it. The cards
 * come from a list and a request kept in ContentCache under the key "for_you". onViewCreated
 * builds and stores the request. fetchNews sends either the initial request or the next page.
 * onNewsPageLoaded stores each returned page and posts updateNewsView, which appends unseen items
 * and notifies both adapters. The flags fetching, requestingInitial, reachedEnd and emptyRetries
 * control when a request may go out. EventBus messages trigger reloads, locale resets and
 * blacklist filtering. Tapping a card widens it with an animation and then opens the detail
 * screen.
 */
package app.news.feed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.adapter.ForYouNewsAdapter;
import app.feed.adapter.ForYouThumbnailAdapter;
import app.monster.net.AppLogger;
import app.monster.net.ImagePreloader;
import app.monster.net.NewsItem;
import app.monster.net.Result;
import app.monster.net.UserLog;
import app.data.settings.AdManager;
import app.data.settings.BlackListManager;
import app.data.settings.ContentCache;
import app.data.settings.LocaleManager;
import app.data.settings.ReadRecords;
import app.data.settings.UserBehaviorObserver;
import app.data.settings.UserLogManager;
import app.monster.callback.NewsBatchRequest;
import app.monster.callback.ResponseListener;
import app.imageloader.NewsSpeaker;
import app.imageloader.NewsSwipeListener;
import app.news.EndlessScrollListener;
import app.news.PlaceholderManager;

import androidx.recyclerview.widget.PagerSnapHelper;

import c.d.b.a.h.a.Nda;

import com.dravarex.monster.R;
import com.dravarex.monster.ReadNewsListActivity;
import com.dravarex.monster.SettingActivity;

import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForYouFragment extends LazyLoadFragment {

    /**
     * Used by the hide button to post the blacklist change that the fragment also receives through
     * processEventMessage.
     */
    public EventBus eventBus = EventBus.getDefault();

    /**
     * Locale the current list was requested in. onResume compares it with config.locale and calls
     * resetQuery when they differ.
     */
    public Locale locale;

    /**
     * Last page received. While it is null, fetchNews sends the initial request instead of a
     * next-page request, and resetQuery sets it back to null.
     */
    public ImagePreloader newsBatch;

    /**
     * Card at currentPosition and the card shown before it. Each snap records an impression for
     * previousNews before both move on.
     */
    public NewsItem selectedNews;
    public NewsItem previousNews;

    public ForYouNewsAdapter newsAdapter;
    public ForYouThumbnailAdapter thumbnailAdapter;

    public Handler handler = new Handler();
    /**
     * Posted by onNewsPageLoaded, so updateNewsView runs as a separate handler message rather than
     * inside the callback.
     */
    public Runnable refreshRunnable = this::updateNewsView;

    public ImageButton volumeButton;
    public RecyclerView newsRecycler;
    public RecyclerView thumbnailRecycler;

    public PlaceholderManager loadingView;

    public LocaleManager config;
    public ReadRecords tracker;
    public BlackListManager feedbackManager;

    public LinearLayoutManager newsLayoutManager;
    public LinearLayoutManager thumbnailLayoutManager;
    public NewsSpeaker volumeController;
    public PagerSnapHelper snapHelper;
    public GestureDetector gestureDetector;
    public EndlessScrollListener scrollCallback;
    public RecyclerView.OnItemTouchListener touchListener;

    /**
     * Set by loadNews and cleared by onNewsRequestDone. While it is true, a successful request
     * clears the shown list.
     */
    public boolean loading = false;
    public int currentPosition = 0;
    /**
     * Set through setPendingRefresh. updateNewsView clears it only when both the shown list and
     * the new page are non-empty.
     */
    public boolean pendingRefresh = false;
    /**
     * Set by the hide button, which has already removed the card itself. The next code-5 event
     * then only clears this flag instead of filtering and redrawing.
     */
    public boolean ignoreNextUpdate = false;
    public boolean reachedEnd = false;

    /**
     * Allows one request at a time. It is released through setFetching, or by requestInitialLoad
     * when no request is sent.
     */
    public boolean fetching = false;
    public boolean requestingInitial = false;
    /**
     * Counts consecutive pages that added no new card. It is reset by loadNews and by any page
     * that adds one.
     */
    public int emptyRetries = 0;

    /**
     * Milliseconds cut to int. The difference of two cut values still equals the real interval,
     * because int subtraction wraps the same way, as long as the gap stays under about 24 days.
     */
    public int lastScrollTime = (int) System.currentTimeMillis();

    @Override
    public void onDestroyView() {
        // Tears down in dependence order: record the last impression, detach the adapters, stop
        // pending work and release speech, then drop the cached list and request and schedule a
        // save of the read records.
        super.onDestroyView();

        if (selectedNews != null) {
            // The card still on screen gets its impression here, since no later snap will record
            // it.
            UserBehaviorObserver.getInstance(getActivity()).recordImpression(selectedNews,
                    0L);
        }

        if (newsAdapter != null) {
            newsAdapter.activity = null;
            newsAdapter = null;
        }

        if (thumbnailAdapter != null) {
            thumbnailAdapter.activity = null;
            thumbnailAdapter = null;
        }

        // A pending thumbnail animation would otherwise still run after the view is gone.
        handler.removeCallbacks(thumbnailScrollTask);
        loadingView.reset();
        volumeController.release();
        volumeController = null;
        // With the items and the request removed, a view created again starts from resetItems and
        // a freshly built request.
        ContentCache.getInstance(getActivity()).removeItems("for_you", null);
        newsRecycler.removeOnItemTouchListener(touchListener);
        newsRecycler.clearOnScrollListeners();
        ContentCache.getInstance(getActivity()).removeHandler("for_you", null);
        newsLoadCallback = null;

        // scheduleSave runs only while the fragment is still attached to an activity.
        if (getActivity() != null) {
            tracker.scheduleSave();
        }
    }

    @Override
    public void onPause() {
        // Events are received only between onResume and onPause, so messages posted while paused
        // do not reach this fragment.
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (volumeController != null) {
            volumeController.stopSpeaking();
        }

        // Runs one second after pausing, so a card widened by a tap stays wide for that moment.
        // restoreExpandedView does nothing unless a card was expanded.
        handler.postDelayed(this::restoreExpandedView, 1000L);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The locale check runs only after the first load, because before then there is no list to
        // rebuild.
        if (loaded) {
            if (!config.locale.equals(locale)) {
                resetQuery();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void processEventMessage(Result messageResult) {

        switch (messageResult.code) {
            case 2:
                loadingView.showShimmer();
                loadNews();
                break;
            case 6:
                resetQuery();
                break;
            case 5:
                if (!ignoreNextUpdate) {
                    feedbackManager.removeBlocked(getNewsList());
                    if (thumbnailAdapter != null) {
                        thumbnailAdapter.notifyDataSetChanged();
                    }

                    if (newsAdapter != null) {
                        newsAdapter.notifyDataSetChanged();
                    }
                } else {
                    ignoreNextUpdate = false;
                }
                break;
            case 7:
                newsRecycler.scrollToPosition(currentPosition);
                // Posted so the scroll is laid out first and findSnapView returns the card at
                // currentPosition. itemClickListener ignores a null view.
                newsRecycler.post(() -> itemClickListener.onClick(snapHelper.findSnapView(newsLayoutManager)));
                break;
            case 13:
                if (getNewsList().size() != 0) break;
                loadNews();
                break;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
    public void processStickyEventMessage(Result messageResult) {
        switch (messageResult.code) {
            case 10: {
                requestInitialLoad();
                EventBus.getDefault().removeStickyEvent(messageResult);
                break;
            }

        }
    }

    /**
     * Moves the stored request to config.locale, updates the speech language, and drops the page
     * and request flags. It then clears the list and calls loadNews, which fetches at once because
     * newsBatch is null.
     */
    public final void resetQuery() {
        // force to apply the updated locale right now
        locale = config.locale;
        // The list's request restarts at its first batch in the new locale.
        NewsBatchRequest request = createNewsRequest();
        request.params.put("lang", locale.getLanguage());
        request.params.put("cty", locale.getCountry());
        request.refreshTimestamp();
        if (volumeController != null) {
            volumeController.applyLanguage(locale);
        }
        AppLogger.info("[Query]: for you %s", locale);
        // Clearing these lets the new initial request go out even if a request for the old locale
        // is still pending.
        newsBatch = null;
        requestingInitial = false;
        fetching = false;
        clearNewsList();
        loadNews();
    }


    public final void loadNews() {
        // Clears the end state and retry count so paging can start again after a reload.
        reachedEnd = false;
        emptyRetries = 0;
        Nda.removeFromParent(loadingView.placeholderView);
        // The retry view of a failed load is removed, as NewsListFragment does before its shimmer.
        Nda.removeFromParent(loadingView.errorView);
        loadingView.showShimmer();

        // While loading is true, a successful reply clears the list first (see onNewsRequestDone).
        loading = true;
        // A batch restarts at index 0; within the same time window the fetch is delayed by 500 ms
        // instead of starting now.
        if (newsBatch != null && !newsBatch.listener.refreshTimestamp()) {
            handler.postDelayed(() -> fetchNews(), 500L);
        } else {
            // when user changes the locale (in setting menu),
            // the request is cleaned. At this moment, we can not see any news article.
            // we need to load them right now!
            fetchNews();
        }
    }

    public final void clearNewsList() {
        // The size is read before clearing so that both adapters are told about every removed row.
        int count = getNewsList().size();
        getNewsList().clear();
        // The position goes back to the first card, with no selected or previous card yet.
        currentPosition = 0;
        selectedNews = null;
        previousNews = null;
        if (thumbnailAdapter != null) {
            thumbnailAdapter.notifyItemRangeRemoved(0, count);
        }

        if (newsAdapter != null) {
            newsAdapter.notifyItemRangeRemoved(0, count);
        }
    }

    public final void fetchNews() {
        // Once reachedEnd is set, no further page is fetched until loadNews resets it.
        if (reachedEnd) return;

        // Only one request may be in flight. A second call is logged and dropped.
        if (fetching) {
            AppLogger.warn(null, "fetchNews is now processing, so we neglect it.");
            return;
        }

        fetching = true;

        // A page already received means the stored request is sent again for the next page.
        // Otherwise the initial request path is taken.
        if (newsBatch != null) {
            AppLogger.info(null, "fetch next page");
            Nda.send(createNewsRequest());
        } else {
            AppLogger.info(null, "start fetching");
            requestInitialLoad();
        }
    }

    public final List<NewsItem> getNewsList() {
        // The shared list that both adapters and the speaker were built with. It is the same store
        // that onDestroyView empties.
        return ContentCache.getInstance(getActivity()).getItems("for_you", null);
    }

    public final NewsBatchRequest createNewsRequest() {
        // Returns the request stored by onViewCreated, not a new one.
        return ContentCache.getInstance(getActivity()).getHandler("for_you", null);
    }

    public final void requestInitialLoad() {
        boolean hasAdvId = AdManager.getInstance(getActivity()).advertisingId != null;
        // Without an advertising id no request starts. fetching is released so a later call can
        // try again. requestingInitial is reset by resetQuery or a failed request.
        if (!requestingInitial && hasAdvId) {
            requestingInitial = true;
            Nda.send(ContentCache.getInstance(getActivity()).getHandler("for_you", null));
        } else {
            fetching = false;
        }
    }

    /**
     * Precondition: runs after onNewsPageLoaded has set newsBatch. It appends every page item not
     * already in the list, using equals through contains, and notifies both adapters of that
     * range.
     */
    public final void updateNewsView() {
        ForYouNewsAdapter adapter = newsAdapter;
        if (adapter == null) return;
        // Count before appending, so the inserted range starts here. Example: 20 cards shown and a
        // page of 15 with 5 already present gives notifyItemRangeInserted(20, 10).
        int currentStart = adapter.getItemCount();
        int increaseSize = 0;

        List<NewsItem> items = newsBatch.items;

        // empty list or you have reached the last page (you have nothing yet to show)
        if (currentStart == 0 && items.size() == 0) {
            AppLogger.error(null, "we have to show empty page here. (For you)");
            if (loadingView.placeholderView != null) {
                Nda.removeFromParent(loadingView.placeholderView);
                // The empty-page placeholder is put back at child index 3 of the container, after
                // removing it from any current parent.
                loadingView.container.addView(loadingView.placeholderView, 3);
            }

            loadingView.showError();
            loadingView.hideShimmer();
            return;
        }

        Nda.removeFromParent(loadingView.placeholderView);

        boolean clean = getNewsList().size() > 0 && items.size() > 0 && pendingRefresh;
        if (clean) {
            pendingRefresh = false;
        }

        for (NewsItem item : items) {
            if (!getNewsList().contains(item)) {
                getNewsList().add(item);
                increaseSize++;
            }
        }

        if (getNewsList().size() > 0) {
            // The shimmer is hidden 100 ms later instead of at once.
            handler.postDelayed(() -> {
                loadingView.hideShimmer();
            }, 100L);
        }


        if (increaseSize == 0) {
            // Trace: the first five consecutive empty pages find emptyRetries at 0 through 4 and
            // each fetch again. The sixth finds 5, shows the toast and sets reachedEnd, which
            // stops fetchNews.
            if (emptyRetries < 5) {
                fetchNews();
            } else {
                // so empty and we reached the end.
                Toast.makeText(getActivity(), R.string.no_more_news, Toast.LENGTH_LONG).show();
                reachedEnd = true;
            }
            emptyRetries++;
        } else {
            emptyRetries = 0;
            AppLogger.info("notifyItemRangeInserted (currentStart, increaseSize): %d %d",
                    currentStart, increaseSize);
            thumbnailAdapter.notifyItemRangeInserted(currentStart, increaseSize);
            newsAdapter.notifyItemRangeInserted(currentStart, increaseSize);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.for_you_container, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        config = LocaleManager.getInstance(getActivity());
        tracker = ReadRecords.getInstance(getActivity());
        feedbackManager = BlackListManager.getInstance(getActivity());

        locale = config.locale;
        // Starts the "for_you" list empty each time the view is created.
        ContentCache.getInstance(getActivity()).resetItems("for_you", null);
        String predicted = UserBehaviorObserver.getInstance(getActivity()).predictCategory();

        FragmentActivity hostActivity = getActivity();
        Locale contentLocale = LocaleManager.getInstance(hostActivity).locale;
        NewsBatchRequest request = new NewsBatchRequest(hostActivity, contentLocale.getLanguage(),
                contentLocale.getCountry(), "FU");
        request.batchSize = 20;
        // One hour in milliseconds. ts below divides the current time by it, so every request
        // built within the same hour carries the same value.
        request.timeWindowMs = 3600000;
        request.usePredictedCategory = true;
        request.params.put("lang", contentLocale.getLanguage());
        request.params.put("cty", contentLocale.getCountry());
        request.params.put("hc", predicted);
        request.params.put("limit", String.valueOf(NewsBatchRequest.batchSizeFor(predicted)));
        request.params.put("ts", String.valueOf(System.currentTimeMillis() / request.timeWindowMs));
        request.batchIndex = 0;
        request.params.put("mg", String.valueOf(request.batchIndex));
        // onDestroyView drops the callback, so a view made again on this instance gets a new one.
        if (newsLoadCallback == null) newsLoadCallback = new NewsQueryCallback(this);
        // The callback is attached to the request before storing it, so replies from any send of
        // this request reach this fragment.
        request.listener = newsLoadCallback;
        ContentCache.getInstance(getActivity()).putHandler("for_you", null, request);

        newsRecycler = (RecyclerView) view.findViewById(R.id.news_recycler_view);
        thumbnailRecycler = (RecyclerView) view.findViewById(R.id.news_thumbnail_recycler);

        // Both adapters and, further down, the speaker are given getNewsList(), so their positions
        // index the same cards.
        newsAdapter = new ForYouNewsAdapter(getActivity(), getNewsList());
        thumbnailAdapter = new ForYouThumbnailAdapter(getActivity(), getNewsList());

        newsRecycler.setAdapter(newsAdapter);
        thumbnailRecycler.setAdapter(thumbnailAdapter);
        thumbnailLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        thumbnailRecycler.setLayoutManager(thumbnailLayoutManager);
        // The strip swallows every touch. It moves only through smoothScrollToPosition from the
        // news pager's snap callback.
        thumbnailRecycler.setOnTouchListener(ForYouFragment::consumeTouch);

        snapHelper = new PagerSnapHelper();
        Nda.snapPages(newsRecycler, snapHelper, position -> {
            if (thumbnailAdapter == null) return;
            AppLogger.logger.log(Level.CONFIG, "snap position: " + position + ", max: " + (thumbnailAdapter.items == null ? 0 : thumbnailAdapter.items.size()), (Throwable) null);
            // Positions outside the thumbnail items are ignored, which also covers -1 and an empty
            // list.
            if (position < 0 || position >= (thumbnailAdapter.items == null ? 0 : thumbnailAdapter.items.size()))
                return;

            int currentTime = (int) System.currentTimeMillis();
            int interval = currentTime - lastScrollTime;

            lastScrollTime = currentTime;

            FragmentActivity activity = getActivity();
            // selectedNews is still the card being left, so the logged duration belongs to it.
            // Only views longer than two seconds are logged, in whole seconds; for example 4500 ms
            // logs 4.
            if (interval > 2000 && selectedNews != null && activity != null) {
                AppLogger.config("position %d, interval %d", currentPosition, interval);
                UserLogManager userLogManager = UserLogManager.getInstance(activity);
                Bundle params = new Bundle();
                params.putInt("duration", interval / 1000);
                userLogManager.records.add(new UserLog(new UserLog.Action("for_you_imp", params),
                        new UserLog.Target("rss", selectedNews.id)));
            }

            // record the impression
            if (previousNews != null) {
                UserBehaviorObserver.getInstance(getActivity()).recordImpression(previousNews,
                        0L);
            }

            // The previous index is kept to compare with position below.
            int previous = currentPosition;
            currentPosition = position;
            previousNews = selectedNews;
            selectedNews = getNewsList().get(currentPosition);
            // select sync for smoothScrollToPosition
            thumbnailRecycler.smoothScrollToPosition(currentPosition);
            if (volumeController != null) {
                if (volumeController.isPlaying()) {
                    // Speech follows the pager only when it is already playing.
                    volumeController.speakItem(currentPosition);
                }
            }

            if (position != previous) {
                // Removing first keeps at most one thumbnail task pending. It runs 100 ms after
                // the last position change.
                handler.removeCallbacks(thumbnailScrollTask);
                handler.postDelayed(thumbnailScrollTask, 100L);
            }
        });
        newsLayoutManager = new NewsLayoutManager(this, getActivity(), LinearLayoutManager.HORIZONTAL,
                false);
        scrollCallback = new LoadMoreScrollListener(this, newsLayoutManager);
        gestureDetector = new GestureDetector(getContext(), new NewsSwipeListener());
        newsRecycler.setLayoutManager(newsLayoutManager);
        newsRecycler.addOnScrollListener(scrollCallback);

        touchListener = new NewsTouchListener(this);
        newsRecycler.addOnItemTouchListener(touchListener);

        // The retry view calls loadNews. The shimmer is shown until the first page or an error
        // arrives.
        loadingView = new PlaceholderManager((ConstraintLayout) view, loadBtn -> loadNews());
        loadingView.inflateError(R.layout.error_and_try_again_layout);
        loadingView.inflateShimmer(R.layout.for_you_loading_view_layout);
        loadingView.showShimmer();

        volumeButton = (ImageButton) view.findViewById(R.id.volume_btn);
        volumeController = new NewsSpeaker(getActivity(), getNewsList(), newsRecycler,
                volumeButton);
        // Toggles speech, starting at the current card.
        volumeButton.setOnClickListener(view1 -> {
            if (volumeController != null) {
                if (!volumeController.isPlaying()) {
                    volumeController.speakItem(currentPosition);
                } else {
                    volumeController.stopSpeaking();
                }
            }
        });

        View moreBtn = view.findViewById(R.id.more_btn);
        moreBtn.setOnClickListener(view1 ->
                startActivity(new Intent(getActivity(), SettingActivity.class)));

        ImageView hideBtn = (ImageView) view.findViewById(R.id.hide_btn);
        hideBtn.setOnClickListener(view1 -> {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }

            // Does nothing when the position is outside the list, for example on an empty list.
            if (currentPosition < 0 || currentPosition >= getNewsList().size()) {
                return;
            }

            NewsItem consumedItem = getNewsList().get(currentPosition);
            int pos = getNewsList().indexOf(consumedItem);

            AppLogger.config("remove this news with position %d", pos);
            // After removal, the following card moves into the same index, so currentPosition now
            // points at it.
            getNewsList().remove(pos);

            if (thumbnailAdapter != null) {
                thumbnailAdapter.notifyItemRemoved(pos);
            }

            if (newsAdapter != null) {
                newsAdapter.notifyItemRemoved(pos);
            }

            feedbackManager.addToBlackList(consumedItem);
            feedbackManager.scheduleSave();
            // Set before posting, so the code-5 event this post leads to skips the second
            // filtering pass.
            ignoreNextUpdate = true;
            eventBus.post(Result.blackListChanged());
        });
    }


    /**
     * Posted after each snap to a new position and removed in onDestroyView.
     */
    public Runnable thumbnailScrollTask = new ThumbnailAnimator(this);

    @Override
    public void loadData() {
        // The first lazy load goes straight to fetchNews. With newsBatch still null, this sends
        // the initial request.
        AppLogger.info("[Query]: for you %s", locale);
        fetchNews();
    }

    public View.OnClickListener itemClickListener = view -> {
        // Only views tagged with a NewsItem react. The original geometry is saved so
        // restoreExpandedView can undo the animation.
        if (view == null) return;

        Activity activity = getActivity();
        if (activity == null) return;

        Object holder = view.getTag();
        if (holder instanceof NewsItem) {
            selectedNews = (NewsItem) holder;
            expanded = true;
            expandedView = view;
            collapsed = false;
            int fullWidth = getResources().getDisplayMetrics().widthPixels;
            int fullHeight = getResources().getDisplayMetrics().heightPixels;
            int statusBarHeight = 0;
            final int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                    "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            originalX = view.getX();
            originalWidth = view.getLayoutParams().width;
            originalHeight = view.getLayoutParams().height;
            originalListHeight = newsRecycler.getHeight();

            // Distance the list moves up. Example: screen 2000 px, list 600 px, density 2 (24 dp =
            // 48, 8 dp = 16), status bar 50 gives 1000 - 300 - 48 - 16 - 50 = 586.
            int translateY = fullHeight / 2 - newsRecycler.getHeight() / 2 -
                             (int) Nda.dpToPx(getContext(), 24.0F) - (int) Nda.dpToPx(getContext(), 8.0F);
            translateY -= statusBarHeight;

            // Extra list height. With the same numbers and an action bar of 112 px: 2000 - 600 -
            // 50 - 112 + 48 = 1286.
            int fullRecyclerHeight = fullHeight - newsRecycler.getHeight() - statusBarHeight
                                     - getResources().getDimensionPixelOffset(R.dimen.action_bar_height);
            fullRecyclerHeight += (int) Nda.dpToPx(getContext(), 24.0F);

            final int translateYFinal = translateY;
            final int recyclerHeightFinal = fullRecyclerHeight;
            ValueAnimator va = ValueAnimator.ofInt(view.getWidth(), fullWidth);
            va.setDuration(300L);
            va.addUpdateListener(animation -> {
                view.getLayoutParams().width = (Integer) animation.getAnimatedValue();

                // Each frame scales the height, the upward shift and the slide of x toward 0 by
                // the same fraction, so all three finish together after 300 ms.
                newsRecycler.getLayoutParams().height = (int) (this.originalListHeight + (recyclerHeightFinal - 0) * animation.getAnimatedFraction());
                newsRecycler.setTranslationY(0 - (translateYFinal - 0) * animation.getAnimatedFraction());
                view.setX((1 - animation.getAnimatedFraction()) * this.originalX);

                view.invalidate();
                view.requestLayout();

                // The update fires on many frames past 0.9. animationDone makes the detail screen
                // open once, until restoreExpandedView clears it.
                if (!this.animationDone && animation.getAnimatedFraction() > 0.9) {
                    animationDone = true;
                    openNewsDetail();
                }
            });
            va.start();
        }
    };

    // go to news detail
    public final void openNewsDetail() {
        Activity activity = getActivity();
        if (activity != null) {
            if (selectedNews != null) {
                activity.startActivity(
                        ReadNewsListActivity.createIntent(activity, "for_you", getNewsList().indexOf(selectedNews)));
                getActivity().overridePendingTransition(R.anim.fade_in, 0);
            }
        }
    }

    /**
     * Saved by itemClickListener and written back by restoreExpandedView.
     */
    public int originalWidth, originalHeight, originalListHeight;
    public float originalX;

    public View expandedView;

    /**
     * expanded and collapsed are always set as opposites. isCollapsed exposes collapsed.
     */
    public boolean expanded;
    public boolean collapsed = true;
    public boolean animationDone = false;

    public final void restoreExpandedView() {
        if (expanded) {
            if (expandedView != null) {
                expandedView.getLayoutParams().width = originalWidth;
                expandedView.getLayoutParams().height = originalHeight;

                newsRecycler.getLayoutParams().height = originalListHeight;
                newsRecycler.setTranslationY(0);
                expandedView.setX(originalX);

                expandedView.invalidate();
                expandedView.requestLayout();
                expandedView = null;
                collapsed = true;
                expanded = false;
                animationDone = false;
            }
        }
    }

    /**
     * Created with the fragment. onDestroyView sets it to null and onViewCreated creates it again.
     */
    public ResponseListener<ImagePreloader> newsLoadCallback = new NewsQueryCallback(this);

    // The helpers below are used by the callback, listener and layout manager classes of this fragment.

    public static ForYouNewsAdapter getNewsAdapter(ForYouFragment fragment) {
        return fragment.newsAdapter;
    }

    public static boolean consumeTouch(View v, MotionEvent event) {
        // Returning true consumes the event, so the thumbnail strip never handles touches itself.
        return true;
    }

    /**
     * Returns the value it stored.
     */
    public static boolean setFetching(ForYouFragment fragment, boolean fetching) {
        fragment.fetching = fetching;
        return fetching;
    }

    public static void requestNextPage(ForYouFragment fragment) {
        fragment.fetchNews();
    }

    public static GestureDetector getGestureDetector(ForYouFragment fragment) {
        return fragment.gestureDetector;
    }

    public static boolean setPendingRefresh(ForYouFragment fragment, boolean pendingRefresh) {
        fragment.pendingRefresh = pendingRefresh;
        return pendingRefresh;
    }

    public static EndlessScrollListener getScrollCallback(ForYouFragment fragment) {
        return fragment.scrollCallback;
    }

    public static NewsItem getSelectedNews(ForYouFragment fragment) {
        return fragment.selectedNews;
    }

    public static int getCurrentPosition(ForYouFragment fragment) {
        return fragment.currentPosition;
    }

    public static LinearLayoutManager getThumbnailLayoutManager(ForYouFragment fragment) {
        return fragment.thumbnailLayoutManager;
    }

    public static boolean isCollapsed(ForYouFragment fragment) {
        return fragment.collapsed;
    }

    public static void onNewsPageLoaded(ForYouFragment fragment, ImagePreloader page) {
        // Stores the page, starts its image preload, and queues updateNewsView rather than running
        // it inside this call.
        fragment.newsBatch = page;
        fragment.newsBatch.preloadImages(fragment.getActivity());
        fragment.handler.post(fragment.refreshRunnable);
    }

    public static void onNewsRequestDone(ForYouFragment fragment, boolean succeeded) {
        // Ignored once the view is destroyed, because the adapter is then null.
        if (fragment.newsAdapter == null) return;

        if (fragment.loading && succeeded) {
            // clean all cached data and reissue the query
            fragment.clearNewsList();
        }

        // The error view appears only when no cards are shown.
        if (!succeeded && fragment.newsAdapter.getItemCount() == 0) {
            fragment.loadingView.showError();
            fragment.loadingView.hideShimmer();
        }
        // A failed reload over shown cards takes its shimmer away, so the cards show again.
        if (!succeeded) fragment.loadingView.hideShimmer();

        fragment.loading = false;
        // After a failure, requestInitialLoad may send the initial request again.
        if (!succeeded) fragment.requestingInitial = false;
    }

}
