/*
 * Adapter for a RecyclerView of full news articles with native ads placed among them.
 * getItemPosition resolves rows lazily and records each one in positions as news (type 0) or ad
 * (type 1), along with its index into news or ads. When a row falls on an ad slot, an ad is taken
 * from the NativeAdSource pool, moved into the adapter's own ads list, and the pool is asked to
 * refill. The count is news plus placed ads, so it grows as ads are placed. News rows are
 * ScrollStateHolders with two web views: the article content, and an original page that a button
 * toggles, which also updates the shared toggleButton. Attaching a row chooses between rendering
 * stored HTML and fetching the page; recycling cancels the row's pending fetch and collapses it
 * again.
 */
package app.feed.adapter;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import c.d.b.a.h.a.Nda;

import app.ads.NativeAdItem;
import app.ads.NativeAdSource;
import app.imageloader.HtmlImageLoader;
import app.imageloader.HtmlRenderer;
import app.imageloader.NewsImageHelper;
import app.monster.net.AppLogger;
import app.monster.net.Margins;
import app.monster.net.NewsItem;
import app.news.NewsMoreMenu.OnMoreActionListener;
import app.ui.databinding.NewsWebItemBinding;

import com.dravarex.monster.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NewsAdapter extends RecyclerView.Adapter {

    public List<NewsItem> news;
    public Activity activity;
    public Margins layoutMetrics;
    /**
     * Ads already placed in rows, in placement order; an ad row's index points into this list.
     */
    public List<NativeAdItem> ads;
    /**
     * This position never gets an ad, even when it falls on an ad slot.
     */
    public final int adOffset;
    public NativeAdSource adSource;
    /**
     * Set when a row's original page is opened and cleared when it is closed.
     */
    public boolean expanded;
    public FeedItem holder;
    public ImageButton toggleButton;

    public boolean refreshing;
    public OnMoreActionListener tracker;
    public Handler handler = new Handler();
    /**
     * Articles scrolled past 60% of their scrollable height.
     */
    public Set<NewsItem> readNews;
    public boolean ready;

    public NewsAdapter(Activity activity, int adOffset, List<NewsItem> newsItems,
            List<NativeAdItem> ads, NativeAdSource adSource, ImageButton toggleButton,
            OnMoreActionListener tracker) {

        this.activity = activity;
        this.adOffset = adOffset;
        this.news = newsItems;
        this.ads = ads;
        this.adSource = adSource;
        this.tracker = tracker;
        layoutMetrics = new Margins(activity);
        readNews = new HashSet<>();

        this.toggleButton = toggleButton;
    }

    // Binds the news or ad item at the given position.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For type 0, ip.index points into news; for type 1, into ads.
        ItemPosition ip = getItemPosition(position);
        switch (ip.viewType) {
            case 0:
                NewsItem item = news.get(ip.index);
                ScrollStateHolder scrollHolder = (ScrollStateHolder) holder;
                scrollHolder.binding.setNews(item);
                scrollHolder.binding.newsContent.setTag(holder);
                scrollHolder.binding.executePendingBindings();
                // The row's more menu acts on the item bound last.
                scrollHolder.moreMenu.newsItem = item;
                break;
            case 1:
                NativeAdViewHolder nativeAdHolder = (NativeAdViewHolder) holder;
                NativeAdItem adItem = ads.get(ip.index);
                nativeAdHolder.bindNativeAd(activity, adItem);
                break;
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof ScrollStateHolder) {
            ScrollStateHolder scrollHolder = (ScrollStateHolder) holder;
            // Both web views are paused while off screen and resumed in onViewAttachedToWindow.
            Nda.pause(scrollHolder.binding.newsContent);
            Nda.pause(scrollHolder.binding.newsContent2);
        }
    }

    // Cancels pending loads and resets the news item views.
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof ScrollStateHolder) {
            ScrollStateHolder scrollHolder = (ScrollStateHolder) holder;
            Nda.clearPage(scrollHolder.binding.newsContent);
            Nda.clearPage(scrollHolder.binding.newsContent2);
            scrollHolder.binding.newsImage.setImageDrawable(null);
            // The pending fetch is keyed by the bound item's link; removing the entry and its
            // queued task stops that fetch from running for a holder that is about to be reused.
            String link = scrollHolder.binding.mNews.link;
            HtmlImageLoader loadingState = scrollHolder.loadingState;
            HtmlImageLoader.HtmlFetchTask task = loadingState.pendingRequests.get(link);
            loadingState.pendingRequests.remove(link);
            AppLogger.config("clear %d: (%s)", loadingState.pendingRequests.size(), link);
            loadingState.backgroundHandler.removeCallbacks(task);

            // Resets to the same collapsed state onViewAttachedToWindow sets, so a recycled holder starts
            // clean.
            scrollHolder.binding.divider.setVisibility(View.VISIBLE);
            scrollHolder.shimmerLayout.startShimmerAnimation();
            scrollHolder.binding.contentLayout.setVisibility(View.INVISIBLE);
            scrollHolder.binding.browseOriginalWebsiteT.setVisibility(View.GONE);
            scrollHolder.binding.setSelected(false);
            scrollHolder.binding.executePendingBindings();
        }
    }

    public class ItemPosition {
        public final int viewType;
        public final int index;

        public ItemPosition(int viewType, int index) {
            this.viewType = viewType;
            this.index = index;
        }
    }

    /**
     * Resolved rows by position. getItemPosition only appends, so once a row's type and index are
     * chosen they stay.
     */
    public List<ItemPosition> positions = new ArrayList<>();

    // Every fifth position (except the ad offset) takes a native ad when one is available.
    public ItemPosition getItemPosition(int position) {
        // A position already resolved returns its stored result unchanged.
        if (position < positions.size()) {
            return positions.get(position);
        }
        int oldSize = positions.size();
        // Skipped positions are filled as plain news, their index past the ads placed so far; no
        // ad goes there.
        if (position > oldSize) {
            // Example: with 2 ads placed and 10 rows resolved, asking for 13 fills rows 10 to 12
            // as news indexes 8 to 10.
            for (int i = oldSize; i < position; i++) {
                positions.add(new ItemPosition(0, i - ads.size()));
            }
        }

        int viewType;
        int index;
        // Ad slots fall at 4, 9, 14 and so on; with adOffset 9, rows 4 and 14 may take ads while 9
        // stays news.
        int span = position % 5;
        if (position != adOffset && span == 4) {
            if (adSource != null) {
                NativeAdItem ad;
                List<NativeAdItem> adList = adSource.ads;
                if (adList != null) {
                    // Takes the oldest pooled ad and asks the source to refill; requestAds itself
                    // returns early while loading or when full.
                    ad = adList.size() > 0 ? adSource.ads.remove(0) : null;
                    adSource.requestAds();
                } else {
                    ad = null;
                }

                if (ad != null) {
                    viewType = 1;
                    ads.add(ad);
                    index = ads.size() - 1;
                } else {
                    viewType = 0;
                    // The news index is the position minus the ads placed so far; at position 7
                    // with one ad placed, it is 6.
                    index = position - ads.size();
                }
            } else {
                viewType = 0;
                index = position - ads.size();
            }
        } else {
            viewType = 0;
            index = position - ads.size();
        }

        ItemPosition ip = new ItemPosition(viewType, index);
        positions.add(ip);
        return ip;
    }

    // The page that shows news item index, resolving pages in ascending order up to it.
    public int getNewsPosition(int index) {
        // Each getItemPosition call may place an ad and grow getItemCount, and the bound is
        // re-read on every pass.
        for (int position = 0; position < getItemCount(); position++) {
            ItemPosition ip = getItemPosition(position);
            if (ip.viewType == 0 && ip.index == index) return position;
        }
        // Falls back to the index itself when no resolved row matches.
        return index;
    }

    // Number of news and ad items.
    @Override
    public int getItemCount() {
        // Only placed ads count, so the total grows by one for each ad taken from the pool.
        int adCount = ads.size();
        int msgCount = news.size();
        return adCount + msgCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Resolving the type here records the row in positions, so later binding sees the same
        // choice.
        ItemPosition ip = getItemPosition(position);
        return ip.viewType;
    }

    // Creates a news item holder for view type 0, else an ad holder.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        if (viewType == 0) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final NewsWebItemBinding binding = NewsWebItemBinding.inflate(inflater, parent, false);

            // Marks the article read and shows the original-site button past 60% of the scrollable
            // range. Example: with 3000 px of content and a 1000 px view, this happens once
            // scrollY exceeds 1200.
            binding.scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
                int scrollY = binding.scrollView.getScrollY();
                int contentHeight = binding.scrollView.getChildAt(0).getHeight();
                // The visible height is the screen height minus the top and bottom margins from
                // Margins.
                int webScrollHeight = layoutMetrics.getScreenHeight() - layoutMetrics.topMargin - layoutMetrics.bottomMargin;
                float pos = (float) scrollY / (contentHeight - webScrollHeight);
                if (pos > 0.6) {
                    readNews.add(binding.mNews);
                    binding.browseOriginalWebsiteT.setVisibility(View.VISIBLE);
                }
            });

            binding.newsContent.setWebViewClient(new ArticleWebViewClient(this, binding));
            binding.newsContent.setWebChromeClient(new ProgressChromeClient(this));
            binding.newsContent2.setScrollCallback(new NewsWebCallback(this), 1);
            binding.newsContent2.setWebViewClient(new WebViewClient());

            binding.browseOriginalWebsiteT.setOnClickListener(view -> {
                // mSelected tells whether the original page is open; opening loads the article's
                // link into newsContent2, while closing only changes the state.
                if (binding.mSelected) {
                    expanded = false;
                    binding.setSelected(false);
                    binding.executePendingBindings();
                    // The shared toggleButton reflects whichever row was toggled last.
                    toggleButton.setImageResource(R.drawable.close);
                } else {
                    expanded = true;
                    binding.setSelected(true);
                    binding.executePendingBindings();
                    toggleButton.setImageResource(R.drawable.arrow_back);
                    binding.newsContent2.loadUrl(binding.mNews.link);
                }
            });

            return new ScrollStateHolder(activity, binding, tracker);
        } else {
            View view =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.read_news_ad_item_container, parent, false);

            return new NativeAdViewHolder(view);
        }
    }

    // Shows the news content, loading the page when the stored content is not enough.
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof ScrollStateHolder) {
            ScrollStateHolder scrollHolder = (ScrollStateHolder) holder;
            NewsItem item = scrollHolder.binding.mNews;
            boolean hasContent = !TextUtils.isEmpty(item.content);
            boolean hasImage = !TextUtils.isEmpty(item.imageUrl);
            // True when the stored HTML already carries an image, video or iframe tag; the
            // separate header image is then hidden.
            boolean hasEmbeddedContent =
                    hasContent && (item.content.contains("<img") || item.content.contains("<video")
                            || item.content.contains("<iframe"));
            // Promoted items ignore stored HTML and load their link directly into the content
            // view.
            if (item.promoted) {
                AppLogger.config("updateNewsContent Taboola: %s", item.title);
                scrollHolder.binding.newsImage.setVisibility(View.GONE);
                scrollHolder.binding.newsContent.loadUrl(item.link);

            } else if (item.isRead()) {
                AppLogger.config(null, "updateNewsContent from existed jsoup data: " + item.title);

                if (hasEmbeddedContent) {
                    scrollHolder.binding.newsImage.setVisibility(View.GONE);
                } else {
                    scrollHolder.binding.newsImage.setVisibility(View.VISIBLE);
                    NewsImageHelper.loadImageInto(item.imageUrl, scrollHolder.binding.newsImage, 0,
                            R.drawable.error_thumbnail_360_140);
                }
                HtmlRenderer.renderHtml(scrollHolder.binding.newsContent, item);
            } else {
                boolean fetchImage = false;
                if (hasContent) {
                    HtmlRenderer.renderHtml(scrollHolder.binding.newsContent, item);

                    if (hasEmbeddedContent) {
                        AppLogger.config("updateNewsContent 11: %s", item.title);
                        scrollHolder.binding.newsImage.setVisibility(View.GONE);
                    } else {
                        AppLogger.config("updateNewsContent 12(%b): %s", hasImage, item.title);
                        scrollHolder.binding.newsImage.setVisibility(View.VISIBLE);
                        if (hasImage) {
                            NewsImageHelper.loadImageInto(item.imageUrl,
                                    scrollHolder.binding.newsImage, 0, R.drawable.error_thumbnail_360_140);
                            // Text under 30 characters still fetches the page even when a header
                            // image exists, for example a 20-character teaser.
                            if (item.content.length() < 30) {
                                fetchImage = true;
                            }
                        } else {
                            fetchImage = true;
                        }
                    }
                } else {
                    AppLogger.config("updateNewsContent 2(%b): %s", hasImage, item.title);
                    if (hasImage) {
                        scrollHolder.binding.newsImage.setVisibility(View.VISIBLE);
                        NewsImageHelper.loadImageInto(item.imageUrl, scrollHolder.binding.newsImage, 0,
                                R.drawable.error_thumbnail_360_140);
                    }
                    // With no stored content, the page is fetched whether or not an image URL
                    // exists.
                    fetchImage = true;
                }
                if (fetchImage) {
                    scrollHolder.loadingState.loadHtml(item.link, item,
                            scrollHolder.binding.newsImage, scrollHolder.binding.newsContent);
                }
            }
            // Each attach starts the row collapsed, with the content hidden behind the running
            // shimmer.
            scrollHolder.binding.divider.setVisibility(View.VISIBLE);
            scrollHolder.shimmerLayout.startShimmerAnimation();
            scrollHolder.binding.contentLayout.setVisibility(View.INVISIBLE);
            scrollHolder.binding.setSelected(false);
            scrollHolder.binding.executePendingBindings();

            // Resumes the web views paused in onViewDetachedFromWindow.
            Nda.resume(scrollHolder.binding.newsContent);
            Nda.resume(scrollHolder.binding.newsContent2);
        }
    }

    /**
     * The cast throws ClassCastException for a holder that is not a FeedItem.
     */
    public void setHolder(RecyclerView.ViewHolder holder) {
        this.holder = (FeedItem) holder;
    }
}
