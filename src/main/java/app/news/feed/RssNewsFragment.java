/*
 * Loads one RSS channel, lists its entries, and lets the user open or hide them. onViewCreated
 * resolves the channel from the settings and builds both adapters over the cached list. It also
 * wires the placeholder retry and pull-to-refresh to loadFeed. loadFeed fetches and parses the
 * feed on a new thread, converts the entries with toArticles, and posts the result through handler
 * to onLoadFinished, which refills the cached list. Failures take the same route to a toast and
 * the error view, and onDestroy drops the cached list and releases the adapters and placeholder.
 */
package app.news.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feed.adapter.ArticleAdapter;
import app.feed.adapter.ItemFactory;
import app.feed.adapter.NewsFeedAdapter;
import app.monster.net.NewsItem;
import app.monster.net.Result;
import app.monster.net.RssFeed;
import app.data.settings.AppSetting;
import app.data.settings.BlackListManager;
import app.data.settings.ContentCache;
import app.news.DividerItemDecoration;
import app.news.NewsMoreMenu;
import app.news.PlaceholderManager;

import c.d.b.a.h.a.Nda;
import com.rometools.rome.feed.synd.SyndContent;
import com.rometools.rome.feed.synd.SyndEnclosure;
import com.rometools.rome.feed.synd.SyndEntry;
import com.rometools.rome.feed.synd.SyndFeed;
import com.rometools.rome.io.SyndFeedInput;

import com.dravarex.monster.R;
import com.dravarex.monster.ReadNewsListActivity;

import org.jdom2.Attribute;
import org.jdom2.Element;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * Shows one RSS category, chosen by the id stored under Args.categoryIdKey. Its items live in
 * ContentCache under ("rss", category id), and openArticle passes positions in that cached list to the
 * reader.
 */
public class RssNewsFragment extends LazyLoadFragment {

    /**
     * Key for the channel id in the fragment's arguments bundle; onViewCreated throws if the
     * bundle is missing or no channel matches.
     */
    public static class Args {
        public static String categoryIdKey = "RSS_CATEGORY_ID";
    }

    public RecyclerView newsRecyclerView;
    public LinearLayoutManager layoutManager;
    public ItemFactory<NewsItem> itemAdapter;
    public ArticleAdapter articleAdapter;

    public PlaceholderManager loadingView;

    public SwipeRefreshLayout refreshLayout;
    /**
     * Replaced by a new SyndFeedInput on each load; feed keeps the last parsed result. Both are
     * written from the loader thread.
     */
    public SyndFeedInput parser = new SyndFeedInput();
    public SyndFeed feed;


    public String categoryId;
    public RssFeed category;
    public URL feedUrl;

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that
     * constructed the fragment; loader results come back through it.
     */
    public Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container,
                  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.news_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args == null) throw new IllegalArgumentException("Fail to get arguments");

        categoryId = args.getString(RssNewsFragment.Args.categoryIdKey);
        // There is no break: if several channels share the id, the last one wins. category is then
        // used by every load and conversion.
        for (RssFeed feed : AppSetting.getInstance(getActivity()).channels) {
            if (feed.id.equals(categoryId)) category = feed;
        }

        if (category == null)
            throw new IllegalArgumentException("Fail to find RSS category with id " + categoryId);

        // resetItems runs before the adapters first read the cached list below.
        ContentCache.getInstance(getActivity()).resetItems("rss", categoryId);

        newsRecyclerView = view.findViewById(R.id.news_recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());
        newsRecyclerView.setLayoutManager(layoutManager);

        // Both adapters take cachedArticles(). onLoadFinished fills the list returned by that call in
        // place, without handing the adapters a new list.
        itemAdapter = new NewsFeedAdapter(getActivity(), cachedArticles(), this::onMoreAction);
        // articleAdapter is the one attached to the view; it gets itemAdapter as well as the list
        // and the click callback.
        articleAdapter = new ArticleAdapter(cachedArticles(), this::openArticle, itemAdapter);
        newsRecyclerView.setAdapter(articleAdapter);

        newsRecyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(),
                1, 20.0F));

        loadingView = new PlaceholderManager((ViewGroup) view);
        loadingView.inflateShimmer(R.layout.news_fragment_loading_view_layout);
        // Tapping the error view retries through loadFeed. The listener is stored on loadingView
        // first and set directly only when errorView already exists.
        loadingView.errorClickListener = v -> loadFeed();
        View errorView = loadingView.errorView;
        if (errorView != null) {
            errorView.setOnClickListener(loadingView.errorClickListener);
        }
        loadingView.inflateError(R.layout.error_and_try_again_layout);

        refreshLayout = view.findViewById(R.id.swipe_to_refresh);
        // Pull-to-refresh always reloads, unlike loadData, which loads only when the list is
        // empty.
        refreshLayout.setOnRefreshListener(this::loadFeed);
    }


    // the row more-menu's hide actions, as for the topic lists
    public void onMoreAction(NewsMoreMenu menu, int action, NewsItem item) {
        // Both handled actions post blackListChanged on the default bus; an unknown action returns
        // before that. Example: hiding the item at index 2 removes it and animates only that row.
        switch (action) {
            case R.id.hide_this_news:
                // indexOf finds the first equal item; -1 means it is already gone, so nothing is
                // removed or posted.
                int itemIndex = cachedArticles().indexOf(item);
                if (itemIndex < 0) return;
                cachedArticles().remove(itemIndex);
                articleAdapter.notifyItemRemoved(itemIndex);
                break;
            case R.id.hide_this_source:
                // removeBlocked is given the cached list itself. Any rows may change, so the whole
                // list is redrawn rather than single rows.
                BlackListManager.getInstance(getActivity()).removeBlocked(cachedArticles());
                articleAdapter.notifyDataSetChanged();
                break;
            default:
                return;
        }
        EventBus.getDefault().post(Result.blackListChanged());
    }

    /**
     * Row click handler. The row's tag must be a NewsItem, and its index in the cached list is
     * passed along with "rss" and the category id. indexOf gives -1 when the item is no longer in
     * that list.
     */
    public void openArticle(View view) {
        Activity activity = getActivity();
        Object tag = view.getTag();
        if (activity != null && tag instanceof NewsItem) {
            final NewsItem newsItem = (NewsItem) tag;
            Intent intent = ReadNewsListActivity.createIntentForList(activity, "rss", categoryId,
                    cachedArticles().indexOf(newsItem), null, null);
            activity.startActivity(intent);
        }
    }

    /**
     * data loading
     */

    @Override
    public void loadData() {
        // Called by the lazy-loading base class; a non-empty cached list skips the fetch.
        if (cachedArticles().size() == 0) loadFeed();
    }


    public void loadFeed() {
        // Hides any error view by removing it from its parent, then shows the shimmer until a
        // result arrives.
        Nda.removeFromParent(loadingView.errorView);
        loadingView.showShimmer();
        // Each call starts its own thread. If two calls overlap, both post results, and the list
        // ends up holding the one posted last.
        Thread t = new Thread(() -> {
            try {
                feedUrl = category.url;
                parser = new SyndFeedInput();
                // Rome's XmlReader opens the URL and handles the character encoding; network and
                // parse failures both land in the catch below.
                feed = parser.build(new com.rometools.rome.io.XmlReader(feedUrl));
                List<NewsItem> articles = toArticles(getActivity(), feed.getEntries());
                // articles is built off the main thread and is touched by the UI only after this
                // post.
                handler.post(() -> onLoadFinished(articles));
            } catch (final Exception e) {
                handler.post(() -> {
                    // As on success: the page may have left before the feed failed.
                    if (!isAdded()) return;
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                    refreshLayout.setRefreshing(false);
                    loadingView.hideShimmer();
                    loadingView.showError();
                });
            }
        });
        t.start();
    }

    public final List<NewsItem> cachedArticles() {
        return ContentCache.getInstance(getActivity()).getItems("rss", categoryId);
    }

    /**
     * Converts entries in feed order, and each NewsItem takes its index as id, so the third entry
     * gets "2". Titles and the channel name have HTML markup removed by Html.fromHtml.
     */
    public final List<NewsItem> toArticles(Context context, List<SyndEntry> items) {
        List<NewsItem> articles = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            SyndEntry feedMessage = items.get(i);
            String articleId = "" + i;
            String title = Html.fromHtml(feedMessage.getTitle()).toString();
            String channelName = Html.fromHtml(category.name).toString();

            // Stays null when the entry has no description.
            String descriptionText = null;
            SyndContent description = feedMessage.getDescription();
            if (description != null) {
                descriptionText = Html.fromHtml(description.getValue()).toString();
            }

            // Takes the first usable image in getForeignMarkup() order. A "thumbnail" node needs a url attribute.
            // A "content" node needs namespace prefix "media", a url attribute, and a medium other than
            // "video". An "image" node uses its url attribute, else its first "url" child's text,
            // else its own text.
            String imgSrc = null;
            for (Element node : feedMessage.getForeignMarkup()) {
                if (node.getName().equals("thumbnail")) {
                    Attribute urlAttr = node.getAttribute("url");
                    if (urlAttr != null) {
                        imgSrc = urlAttr.getValue();
                        break;
                    }
                } else if (node.getName().equals("content") && node.getNamespacePrefix().equals("media")) {
                    Attribute urlAttr = node.getAttribute("url");
                    Attribute mediumAttr = node.getAttribute("medium");
                    if (urlAttr != null && (mediumAttr == null || !mediumAttr.getValue().equals("video"))) {
                        imgSrc = urlAttr.getValue();
                        break;
                    }
                } else if (node.getName().equals("image")) {
                    Attribute hrefAttr = node.getAttribute("url");
                    if (hrefAttr == null) {
                        Iterator<Element> urls = node.getChildren("url").iterator();
                        if (urls.hasNext()) {
                            imgSrc = urls.next().getText();
                            break;
                        }
                        imgSrc = node.getText();
                        if (imgSrc != null) break;
                    } else {
                        imgSrc = hrefAttr.getValue();
                        break;
                    }
                }
            }

            // Enclosures from getEnclosures() are tried only when no node gave an image. Entries without a
            // link are skipped. A null medium counts as usable, and a "video" or "audio" type does not.
            if (imgSrc == null) {
                // Example: enclosures typed "audio/mpeg" then "image/png" give the second one's
                // url.
                for (SyndEnclosure enclosure : feedMessage.getEnclosures()) {
                    String medium = enclosure.getType();
                    String link = enclosure.getUrl();
                    if (link == null) continue;
                    if (medium == null || (!medium.startsWith("video") && !medium.startsWith("audio"))) {
                        imgSrc = link;
                        break;
                    }
                }
            }

            String articleLink = feedMessage.getLink();
            // If getLink() is null, the first "link" node with an href attribute or with text is used. A
            // "link" node with neither is passed over.
            if (articleLink == null) {
                for (Element node : feedMessage.getForeignMarkup()) {
                    if (node.getName().equals("link")) {
                        Attribute hrefAttr = node.getAttribute("href");
                        if (hrefAttr != null) {
                            articleLink = hrefAttr.getValue();
                            break;
                        }
                        articleLink = node.getText();
                        if (articleLink != null) break;
                    }
                }
            }

            // If no content gives any text, this falls back to the raw description value, which is
            // not HTML-stripped; with no description it becomes null.
            String contentText = "";
            for (SyndContent entryContent : feedMessage.getContents()) {
                // Values are joined with no separator: "ab" then "cd" gives "abcd".
                contentText += entryContent.getValue();
            }
            if (contentText.isEmpty()) {
                contentText = feedMessage.getDescription() != null ? feedMessage.getDescription().getValue() : null;
            }

            // The value is in seconds: 90,500 ms becomes 90. It is -1 when getPublishedDate()
            // returns null.
            long timestamp = feedMessage.getPublishedDate() == null ? -1 : feedMessage.getPublishedDate().getTime() / 1000;
            // Ties each item to the channel id it was loaded for.
            String sourceId = category.id;

            NewsItem newsItem = new NewsItem(articleId, title, channelName, descriptionText, imgSrc,
                    articleLink, contentText, timestamp, sourceId, null, new JSONArray());
            articles.add(newsItem);
        }
        return articles;
    }

    /**
     * Refresh is stopped and the shimmer hidden before the empty check. A feed with no entries
     * therefore ends with an empty list and the error view shown.
     */
    public final void onLoadFinished(List<NewsItem> loaded) {
        // The list is filled here on the main thread; the page may have left before the feed came.
        if (!isAdded()) return;
        cachedArticles().clear();
        cachedArticles().addAll(loaded);
        refreshLayout.setRefreshing(false);
        loadingView.hideShimmer();
        List<NewsItem> articles = cachedArticles();
        if (articles.isEmpty()) loadingView.showError();
        articleAdapter.notifyDataSetChanged();
    }

    /**
     * Lifecycle
     */

    @Override
    public void onDestroy() {
        // marks the lifecycle callback as handled
        super.onDestroy();
        // Drops the cached list for this category; the adapters and placeholder are then released.
        ContentCache.getInstance(getActivity()).removeItems("rss", categoryId);
        itemAdapter.destroy();
        articleAdapter.clearLoading();
        loadingView.reset();
    }
}
