/*
 * Shows a cached news list as horizontally snapping full-screen pages, starting at the index
 * passed in the intent and reading the list through ContentCache by list type and key on each
 * access. Each snap updates the current item, the toolbar title, read-time and impression logs,
 * and moves text-to-speech along. New items arrive when fetchNews points the shared feed request
 * at this screen's listener; bindNewsSource then stores the loaded source and posts appendNewNews.
 * onDestroy writes the read logs, hands the feed request back to its earlier listener and drops
 * the references the adapter and ads hold.
 */
package com.dravarex.monster;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.PagerSnapHelper;

import c.d.b.a.h.a.Nda;
import app.ads.AdMobNativeAd;
import app.ads.NativeAdItem;
import app.ads.NativeAdSource;
import app.feed.adapter.NewsAdapter;
import app.feed.adapter.ScrollStateHolder;
import app.data.settings.AdManager;
import app.data.settings.ContentCache;
import app.data.settings.ReadRecords;
import app.data.settings.UserBehaviorObserver;
import app.data.settings.UserLogManager;
import app.monster.net.AppLogger;
import app.monster.net.ImagePreloader;
import app.monster.net.NewsItem;
import app.monster.net.Result;
import app.monster.net.UserLog;
import app.ui.databinding.NewsWebItemBinding;
import app.monster.callback.NewsBatchRequest;
import app.monster.callback.ResponseListener;
import app.imageloader.NewsSpeaker;
import app.news.NewsMoreMenu;
import app.news.Selectable;
import app.news.SlideLayout;
import app.monster.ui.NewsListCallback;
import app.monster.ui.ReadNewsLayoutManager;
import app.monster.ui.ReadNewsScrollListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.greenrobot.eventbus.ThreadMode;

public class ReadNewsListActivity extends AppCompatActivity implements Selectable {

    public RecyclerView newsRecyclerView;
    public ImageButton backButton;
    public TextView sourceTitle;

    /**
     * Kept as an int cut from currentTimeMillis; only the difference between two such values is
     * used.
     */
    public int lastSnapTime;
    public int newsIndex;
    /**
     * List type and key together select both the cached news list and the feed request in
     * ContentCache.
     */
    public String newsListType;
    public String newsListTypeKey;
    /**
     * Null while an ad page is showing, which stops read-duration recording and speech from using
     * a stale news item.
     */
    public NewsItem currentNews;

    public ReadRecords newsManager;

    public NewsAdapter adapter;

    public Long lastReadTime;

    public ImagePreloader newsSource;
    public ResponseListener<ImagePreloader> loadListener;
    /**
     * The listener the feed request had before this screen took it over; onDestroy restores it.
     */
    public ResponseListener<ImagePreloader> previousListener;

    public NewsSpeaker speechHelper;
    public LinearLayoutManager layoutManager;

    public List<NativeAdItem> adItems;
    public NativeAdSource interstitialAd;
    public NewsMoreMenu.OnMoreActionListener adCallback;

    /**
     * True when the intent carried its own item, so the cached list was reset for it and is
     * removed again in onDestroy.
     */
    public boolean hasPendingNews;

    public SlideLayout presenter;

    public ReadNewsListActivity() {
        adItems = new ArrayList<>();
        adCallback = (menu, id, index) -> {
        };
        lastReadTime = System.currentTimeMillis();
        lastSnapTime = (int) System.currentTimeMillis();
        loadListener = new NewsListCallback(this);
    }

    /**
     * Both branches hand the feed request to this screen's listener and send it; only the first
     * fetch, with no source bound yet, also clears refreshPending.
     */
    public static void fetchNews(ReadNewsListActivity activity) {
        // The list's own listener is kept and given back in onDestroy.
        if (activity.getFeed().listener != activity.loadListener) {
            activity.previousListener = activity.getFeed().listener;
        }
        if (activity.newsSource != null) {
            AppLogger.info(null,"fetch next page");
            activity.getFeed().listener = activity.loadListener;
            Nda.send(activity.getFeed());
        }
        else {
            AppLogger.info(null,"start fetching");
            activity.getFeed().refreshPending = false;
            activity.getFeed().listener = activity.loadListener;
            Nda.send(activity.getFeed());
        }
    }

    public static NewsBatchRequest getFeedFor(ReadNewsListActivity activity) {
        return activity.getFeed();
    }

    public static NewsAdapter getAdapter(ReadNewsListActivity activity) {
        return activity.adapter;
    }

    public Handler handler = new Handler();
    public Runnable fetchTask = this::appendNewNews;
    /**
     * Called with the loaded source; posting appendNewNews to the handler makes the list grow
     * after the current callback returns rather than inside it.
     */
    public static void bindNewsSource(ReadNewsListActivity activity, ImagePreloader source) {
        activity.newsSource = source;
        activity.newsSource.preloadImages(activity);
        activity.handler.post(activity.fetchTask);
    }

    @Override
    public boolean canSwipeDown() {
        // While the page is expanded the adapter's flags decide; otherwise the page holder must
        // fit on screen or be scrolled to its top, and with no holder the swipe is refused.
        if (adapter.expanded) return adapter.refreshing;
        else if (adapter.holder != null) return adapter.holder.fitsOnScreen() || adapter.holder.isAtTop();
        else return false;
    }

    @Override
    public boolean canSwipeUp() {
        // Mirrors canSwipeDown, using ready and the holder's end position.
        if (adapter.expanded) return adapter.ready;
        else if (adapter.holder != null) return adapter.holder.fitsOnScreen() || adapter.holder.isAtEnd();
        else return false;
    }

    @Override
    public void onBackPressed() {
        // Only the page at newsIndex is checked; a web page in its selected state is left through
        // its browse-original control instead of closing the screen.
        RecyclerView.ViewHolder holder = newsRecyclerView.findViewHolderForAdapterPosition(newsIndex);
        if (holder instanceof ScrollStateHolder) {
            NewsWebItemBinding binding = ((ScrollStateHolder)holder).binding;
            if (binding.mSelected) {
                binding.browseOriginalWebsiteT.performClick();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_read_news_list);

        presenter = new SlideLayout(this);
        presenter.attachToActivity(this);

        final Intent intent = getIntent();
        // The caller passes an index into the cached list; with no such item (the list is gone
        // once the app restarts on this screen) the reader closes below.
        newsIndex = intent.getIntExtra("com.dravarex.monster.BrowseNewsActivity.EXTRA_NEWS_INDEX", -1);
        newsListType = intent.getStringExtra("com.dravarex.monster.BrowseNewsActivity.EXTRA_NEWS_LIST_TYPE");
        newsListTypeKey = intent.getStringExtra("com.dravarex.monster.BrowseNewsActivity.EXTRA_NEWS_LIST_TYPE_KEY");

        // A pending item replaces the cached list for this type and key, so the list then holds
        // just that item and index 0 points to it.
        final NewsItem pendingItem = intent.getParcelableExtra("com.dravarex.monster.BrowseNewsActivity.EXTRA_PENDING_NEWS");
        if (pendingItem != null) {
            ContentCache.getInstance(this).resetItems(newsListType, newsListTypeKey);
            getNewsList().add(pendingItem);
        }
        hasPendingNews = (pendingItem != null);

        // Also covers a missing index extra, which defaults to -1.
        if (newsIndex < 0 || newsIndex >= getNewsList().size()) {
            finish();
            return;
        }
        currentNews = getNewsList().get(newsIndex);

        newsManager = ReadRecords.getInstance(this);
        // A copy is put at the front of the read records, and only if the item is not already
        // there, so reopening an item does not add it twice.
        if (!newsManager.readItems.contains(currentNews)) {
            newsManager.readItems.add(0, currentNews.copy());
        }
        ReadRecords.eventBus.post(new Result(1));

        Toolbar toolbar = findViewById(R.id.toolbar);
        View actionView = getLayoutInflater().inflate(R.layout.action_bar_read_news, null);
        toolbar.addView(actionView, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT));

        sourceTitle = actionView.findViewById(R.id.source_title);
        Nda.setText(sourceTitle, currentNews.channelName);

        final List<NewsItem> newsList = getNewsList();
        ImageButton volumeButton = actionView.findViewById(R.id.speech_btn);
        // Speech reads the shared news list and, by these flags, only the body of each item.
        speechHelper = new NewsSpeaker(this, newsList, null, volumeButton);
        speechHelper.includeTitle = false;
        speechHelper.includeDescription = false;
        speechHelper.includeBody = true;
        speechHelper.speakIconRes = R.drawable.volume_up_black;
        speechHelper.muteIconRes = R.drawable.volume_mute_black;

        backButton = findViewById(R.id.back_btn);
        newsRecyclerView = findViewById(R.id.news_recycler_view);
        speechHelper.recyclerView = newsRecyclerView;

        AdManager adManager = AdManager.getInstance(this);
        // If ads are not ready yet, processEventMessage loads the interstitial when event code 11
        // arrives.
        if (adManager.isInitialized()) {
            loadInterstitialAd();
        }

        // Add adapter for the news recyclerView.
        adapter = new NewsAdapter(this, newsIndex, getNewsList(), adItems, interstitialAd, backButton, adCallback);
        newsRecyclerView.setAdapter(adapter);

        PagerSnapHelper helper = new PagerSnapHelper();
        // Runs on every snap; positions outside the adapter's range are logged and ignored.
        Nda.snapPages(newsRecyclerView, helper, position -> {
            if (null == adapter) return ;
            final String desc = "browse new activity, snap position: " + position + ", max: " + adapter.getItemCount();
            AppLogger.logger.log(Level.CONFIG, desc, (Throwable)null);
            if (position < 0 || position >= adapter.getItemCount())
                return ;
            // For example, snapping 6500 ms after the last snap gives delta 6500, which passes the
            // 4000 ms limit and logs a content_imp with duration 6 (integer seconds) for the item
            // being left.
            int now = (int) System.currentTimeMillis();
            int delta = now - lastSnapTime;
            lastSnapTime = (int) System.currentTimeMillis();
            if (delta > 4000) {
                if (currentNews != null) {
                    AppLogger.config("position %d, interval %d: %s", newsIndex, delta, currentNews.title);
                    UserLogManager logManager = UserLogManager.getInstance(this);
                    Bundle params = new Bundle();
                    params.putInt("duration", delta / 1000);
                    logManager.records.add(new UserLog(new UserLog.Action("content_imp", params),
                            new UserLog.Target("rss", currentNews.id)));
                }
            }
            if (currentNews != null) {
                // Read time is recorded only when the page really changed, not when the same page
                // snaps again.
                if (position != newsIndex) {
                    recordReadDuration(currentNews);
                }
            } else {
                // Leaving an ad page: the next news page's read time starts now.
                lastReadTime = System.currentTimeMillis();
            }
            newsIndex = position;
            // Adapter positions mix news and ad pages; getItemPosition maps one to its view type
            // and an index into either the news list or adItems.
            NewsAdapter.ItemPosition pos = adapter.getItemPosition(newsIndex);
            switch (pos.viewType) {
                case 0:
                    currentNews = getNewsList().get(pos.index);
                    adapter.setHolder(newsRecyclerView.findViewHolderForAdapterPosition(newsIndex));
                    adapter.expanded = false;
                    adapter.ready = false;
                    adapter.refreshing = false;
                    adapter.toggleButton.setImageResource(R.drawable.close);
                    Nda.setText(sourceTitle, currentNews.channelName);
                    break;
                case 1:
                    currentNews = null;
                    // Ad pages are cast to AdMobNativeAd, so adItems is expected to hold only that
                    // type.
                    AdMobNativeAd admobAd = (AdMobNativeAd) adItems.get(pos.index);
                    Nda.setText(sourceTitle, admobAd.ad.getAdvertiser());
                    break;
            }
            // keep reading aloud at the new position
            if (speechHelper != null && speechHelper.isPlaying()) {
                speechHelper.speakItem(getNewsList().indexOf(currentNews));
            }
        });

        // The custom layout manager takes this activity as the Selectable whose canSwipeUp and
        // canSwipeDown it can query.
        layoutManager = new ReadNewsLayoutManager(this, this, LinearLayoutManager.HORIZONTAL, false);
        ReadNewsScrollListener scrollListener = new ReadNewsScrollListener(this, layoutManager);
        newsRecyclerView.setLayoutManager(layoutManager);
        newsRecyclerView.addOnScrollListener(scrollListener);
        newsRecyclerView.scrollToPosition(newsIndex);
        // The first page's holder, which the snap listener sets only for later pages.
        newsRecyclerView.post(() -> adapter.setHolder(newsRecyclerView.findViewHolderForAdapterPosition(newsIndex)));

        UserLogManager logManager = UserLogManager.getInstance(this);
        Bundle params = new Bundle();
        params.putString("newsListType", newsListType);
        logManager.records.add(new UserLog(new UserLog.Action("click", params),
                new UserLog.Target("rss", currentNews.id)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nothing was built when onCreate closed the reader at once.
        if (adapter == null) return;

        speechHelper.release();
        speechHelper = null;

        // Each item the adapter marked as read gets a content_read log before the adapter's list
        // is cleared below.
        for (NewsItem readItem: adapter.readNews) {
            UserLogManager logManager = UserLogManager.getInstance(adapter.activity);
            logManager.records.add(new UserLog(new UserLog.Action("content_read", null),
                    new UserLog.Target("rss", readItem.id)));
        }
        // Clearing these references lets the adapter outlive the activity without holding it or
        // its views.
        adapter.activity = null;
        adapter.holder = null;
        adapter.readNews.clear();
        
        if (currentNews != null) {
            recordReadDuration(currentNews);
        }
        // Closes the last page's read time before the read records are scheduled for saving.
        newsManager.scheduleSave();

        for (AdMobNativeAd ad : (List<AdMobNativeAd>) (List) adItems) {
            ad.ad.destroy();
        }

        // Gives the shared request back to the list's own listener.
        NewsBatchRequest feed = getFeed();
        // Restored only if the request still points at this screen's listener, so a listener set
        // by someone else in the meantime is kept.
        if (feed != null && feed.listener == loadListener) {
            feed.listener = previousListener;
        }
        if (hasPendingNews) ContentCache.getInstance(this).removeItems(newsListType, newsListTypeKey);
        loadListener = null;
        if (interstitialAd != null) {
            interstitialAd.ads = null;
            interstitialAd.contextRef.clear();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void processEventMessage(Result message) {
        switch (message.code) {
            case 11:
                AdManager adManager = AdManager.getInstance(this);
                if (adManager.isInitialized()) {
                    loadInterstitialAd();
                }
                break;
        }
    }

    public final void appendNewNews() {
        if (adapter == null) return;

        // Taken before adding, so it is the adapter position where the new items start.
        int currentStart = adapter.getItemCount();
        List<NewsItem> newsItems = newsSource.items;
        List<NewsItem> allItems = getNewsList();
        int increaseSize = 0;
        // Items already in the list (by contains) are skipped; for example, an adapter with 10
        // pages and a source of 5 items, 2 already present, appends 3 and notifies the range (10,
        // 3).
        for (NewsItem item : newsItems) {
            if (!allItems.contains(item)) {
                allItems.add(item);
                increaseSize++;
            }
        }
        // Nothing is notified when every item was already present.
        if (increaseSize == 0) return;

        final String desc = "notifyItemRangeInserted (currentStart, increaseSize): " + "%d %d";
        AppLogger.info(desc, currentStart, increaseSize);
        adapter.notifyItemRangeInserted(currentStart, increaseSize);
    }

    /**
     * Opens the list with no key, no pending item and no extra flags.
     */
    public static Intent createIntent(Context context, String newsListType, int newsIndex) {
        return createIntentForList(context, newsListType, null, newsIndex, null, null);
    }

    public static Intent createIntentForList(Context context, String newsListType, String newsListTypeKey, int newsIndex, NewsItem pendingItem, Integer flags) {
        Intent intent = new Intent(context, ReadNewsListActivity.class);
        intent.putExtra("com.dravarex.monster.BrowseNewsActivity.EXTRA_NEWS_LIST_TYPE", newsListType);
        intent.putExtra("com.dravarex.monster.BrowseNewsActivity.EXTRA_NEWS_LIST_TYPE_KEY", newsListTypeKey);
        intent.putExtra("com.dravarex.monster.BrowseNewsActivity.EXTRA_NEWS_INDEX", newsIndex);
        if (pendingItem != null)
            intent.putExtra("com.dravarex.monster.BrowseNewsActivity.EXTRA_PENDING_NEWS", pendingItem);
        if (flags != null)
            intent.setFlags(flags);
        return intent;
    }

    /**
     * The measured span is passed to UserBehaviorObserver as the item's impression time.
     */
    public final void recordReadDuration(NewsItem newsItem) {
        // Measured from the last recording or the last ad page left, or from construction for the
        // first page; the clock restarts after each call.
        long duration = System.currentTimeMillis() - lastReadTime;
        UserBehaviorObserver observer = UserBehaviorObserver.getInstance(this);
        observer.recordImpression(newsItem, duration);
        lastReadTime = System.currentTimeMillis();
    }

    public void backClick(View view) {
        onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Applied on every finish, including the early one in onCreate.
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Speech stops whenever the screen leaves the foreground, and the event subscription is
        // dropped at the same time.
        if (speechHelper != null) {
            speechHelper.stopSpeaking();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Looked up afresh on each call, so it follows whatever ContentCache holds for this type and
     * key at that moment.
     */
    public final NewsBatchRequest getFeed() {
        ContentCache cacheManager = ContentCache.getInstance(this);
        return cacheManager.getHandler(newsListType, newsListTypeKey);
    }

    public final List<NewsItem> getNewsList() {
        ContentCache cacheManager = ContentCache.getInstance(this);
        return cacheManager.getItems(newsListType, newsListTypeKey);
    }

    public final void loadInterstitialAd() {
        interstitialAd = new NativeAdSource(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.loadAds();
    }

    public void volumeClick(View view) {
        // Toggles speech; starting reads from the current item's index in the shared list.
        if (speechHelper == null) return;
        if (speechHelper.isPlaying()) {
            speechHelper.stopSpeaking();
        } else {
            speechHelper.speakItem(getNewsList().indexOf(currentNews));
        }
    }

}
