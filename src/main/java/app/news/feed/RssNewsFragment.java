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
import app.monster.net.RssFeed;
import app.data.settings.AppSetting;
import app.data.settings.ContentCache;
import app.news.DividerItemDecoration;
import app.news.NewsMoreMenu;
import app.news.PlaceholderManager;

import c.d.b.a.h.a.Nda;
import c.g.a.a.e.e_2;
import c.g.a.a.e.f_2;
import c.g.a.a.e.g_2;
import c.g.a.a.e.i_2;
import c.g.a.a.e.j;
import c.g.a.a.e.k;
import c.g.a.b.h_2;

import com.dravarex.monster.R;
import com.dravarex.monster.ReadNewsListActivity;

import h.b.a_2;
import h.b.n;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * Shows one RSS category, chosen by the id stored under Args.categoryIdKey. Its items live in
 * ContentCache under the key "rss", and openArticle passes positions in that cached list to the
 * reader.
 */
public class RssNewsFragment extends LazyLoadFragment {

    public static class Args {
        public static String categoryIdKey = "RSS_CATEGORY_ID";
    }

    public RecyclerView newsRecyclerView;
    public LinearLayoutManager layoutManager;
    public ItemFactory<NewsItem> itemAdapter;
    public ArticleAdapter articleAdapter;

    public PlaceholderManager loadingView;

    public SwipeRefreshLayout refreshLayout;
    public h_2 parser = new h_2();
    public k feedLoader;


    public String categoryId;
    public RssFeed category;
    public URL feedUrl;

    public Handler handler = new Handler();

    @Override
    public View a(LayoutInflater inflater,
                  ViewGroup container,
                  Bundle savedInstanceState) {
        if (W != 0) inflater.inflate(W, container, false);
        return inflater.inflate(R.layout.news_fragment, container, false);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        Bundle args = this.g;
        // The fragment cannot work without arguments, so it fails fast instead of showing an empty
        // list.
        if (args == null) throw new IllegalArgumentException("Fail to get arguments");

        categoryId = args.getString(RssNewsFragment.Args.categoryIdKey);
        // There is no break, so if ids repeat the last matching channel wins. If no id matches,
        // category stays null and the check below throws.
        for (RssFeed feed : AppSetting.getInstance(g()).channels) {
            if (feed.id.equals(categoryId)) category = feed;
        }

        if (category == null)
            throw new IllegalArgumentException("Fail to find RSS category with id " + categoryId);

        // This runs before either adapter is given cachedArticles().
        ContentCache.getInstance(g()).resetItems("rss", null);

        newsRecyclerView = view.findViewById(R.id.news_recycler_view);
        layoutManager = new LinearLayoutManager(g());
        newsRecyclerView.setLayoutManager(layoutManager);

        // Both adapters take cachedArticles(). loadFeed fills the list returned by that call in
        // place and then calls onLoadFinished, without handing the adapters a new list.
        itemAdapter = new NewsFeedAdapter(g(), cachedArticles(), this::onItemClick);
        articleAdapter = new ArticleAdapter(cachedArticles(), this::openArticle, itemAdapter);
        newsRecyclerView.setAdapter(articleAdapter);

        newsRecyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(),
                1, 20.0F));

        loadingView = new PlaceholderManager((ViewGroup) view);
        loadingView.inflateShimmer(R.layout.news_fragment_loading_view_layout);
        // The retry listener is stored before the error layout is inflated. The null check covers
        // an error view that already exists at this point.
        loadingView.errorClickListener = v -> loadFeed();
        View errorView = loadingView.errorView;
        if (errorView != null) {
            errorView.setOnClickListener(loadingView.errorClickListener);
        }
        loadingView.inflateError(R.layout.error_and_try_again_layout);

        refreshLayout = view.findViewById(R.id.swipe_to_refresh);
        refreshLayout.setOnRefreshListener(this::loadFeed);
    }


    // on item click listeners
    public void onItemClick(NewsMoreMenu menu, int position, NewsItem item) {
    }

    public void openArticle(View view) {
        Activity activity = g();
        Object tag = view.getTag();
        // Only views tagged with a NewsItem open the reader. The position comes from indexOf on
        // the cached list, which gives -1 if the item is not in it.
        if (activity != null && tag instanceof NewsItem) {
            final NewsItem newsItem = (NewsItem) tag;
            Intent intent = ReadNewsListActivity.createIntent(activity, "rss",
                    cachedArticles().indexOf(newsItem));
            activity.startActivity(intent);
        }
    }

    /**
     * data loading
     */

    @Override
    public void loadData() {
        // Fetches only when the cache is empty, so returning to this fragment keeps the items
        // already loaded.
        if (cachedArticles().size() == 0) loadFeed();
    }


    /**
     * Also used by pull-to-refresh and the error view's retry. The shimmer is shown on the calling
     * thread, the fetch runs on a new thread, and every UI change after it is posted through
     * handler.
     */
    public void loadFeed() {
        Nda.a(loadingView.errorView);
        loadingView.showShimmer();
        Thread t = new Thread(() -> {
            try {
                // Cleared before fetching, so a failed load leaves the cache empty and the error
                // view showing.
                cachedArticles().clear();
                feedUrl = category.url;
                parser = new h_2();
                feedLoader = parser.a(new c.g.a.b.n(feedUrl));
                cachedArticles().addAll(toArticles(g(), ((c.g.a.a.e.l) feedLoader).g()));
                handler.post(this::onLoadFinished);
            } catch (final Exception e) {
                handler.post(() -> {
                    Toast.makeText(g(), e.getMessage(), Toast.LENGTH_LONG).show();
                    refreshLayout.setRefreshing(false);
                    loadingView.hideShimmer();
                    loadingView.showError();
                });
            }
        });
        t.start();
    }

    public final List<NewsItem> cachedArticles() {
        return ContentCache.getInstance(g()).getItems("rss", null);
    }

    /**
     * Builds one NewsItem per feed entry, in feed order. articleId is the entry's position as
     * text, so the third entry gets "2" on every load.
     */
    public final List<NewsItem> toArticles(Context context, List<i_2> items) {
        List<NewsItem> articles = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            j feedMessage = (j) items.get(i);
            String articleId = "" + i;
            String title = Html.fromHtml(feedMessage.k()).toString().toString();
            String inLabel = Html.fromHtml(category.name).toString();

            String content = null;
            e_2 description = feedMessage.i;
            if (description != null) {
                content = Html.fromHtml(description.toString()).toString();
            }

            // Takes the first usable image in h() order. A "thumbnail" node needs a url attribute.
            // A "content" node needs d.e "media", a url attribute, and a medium other than
            // "video". An "image" node uses its url attribute, else its first "url" child's text,
            // else its own text.
            String imgSrc = null;
            for (n node : feedMessage.h()) {
                if (node.c_4.equals("thumbnail")) {
                    a_2 urlAttr = node.b("url");
                    if (urlAttr != null) {
                        imgSrc = urlAttr.c_4;
                        break;
                    }
                } else if (node.c_4.equals("content") && node.d.e.equals("media")) {
                    a_2 urlAttr = node.b("url");
                    a_2 mediumAttr = node.b("medium");
                    if (urlAttr != null && (mediumAttr == null || !mediumAttr.c_4.equals("video"))) {
                        imgSrc = urlAttr.c_4;
                        break;
                    }
                } else if (node.c_4.equals("image")) {
                    a_2 hrefAttr = node.b("url");
                    if (hrefAttr == null) {
                        Iterator<n> urls = node.e("url").iterator();
                        if (urls.hasNext()) {
                            imgSrc = urls.next().a();
                            break;
                        }
                        imgSrc = node.a();
                        if (imgSrc != null) break;
                    } else {
                        imgSrc = hrefAttr.c_4;
                        break;
                    }
                }
            }

            // Enclosures from g() are tried only when no node gave an image. Entries without a
            // link are skipped. A null medium counts as usable, and "video" or "audio" does not.
            if (imgSrc == null) {
                for (g_2 enclosure : feedMessage.g()) {
                    c.g.a.a.e.h_2 media = (c.g.a.a.e.h_2) enclosure;
                    String medium = media.b;
                    String link = media.a;
                    if (link == null) continue;
                    if (medium == null || (!medium.equals("video") && !medium.equals("audio"))) {
                        imgSrc = link;
                        break;
                    }
                }
            }

            String articleLink = feedMessage.e;
            // If e is null, the first "link" node with an href attribute or with text is used. A
            // "link" node with neither is passed over.
            if (articleLink == null) {
                for (n node : feedMessage.h()) {
                    if (node.c_4.equals("link")) {
                        a_2 hrefAttr = node.b("href");
                        if (hrefAttr != null) {
                            articleLink = hrefAttr.c_4;
                            break;
                        }
                        articleLink = node.a();
                        if (articleLink != null) break;
                    }
                }
            }

            String tagsLabel = "";
            for (Object entryContent : feedMessage.e()) {
                // Labels are joined with no separator: "World" then "Tech" gives "WorldTech".
                tagsLabel += ((f_2) entryContent).b;
            }
            if (tagsLabel.isEmpty()) {
                tagsLabel = feedMessage.i != null ? ((f_2) feedMessage.i).b : null;
            }

            // The value is in seconds despite the name: 90,500 ms becomes 90. It is -1 when j()
            // returns null.
            long publicMs = feedMessage.j() == null ? -1 : feedMessage.j().getTime() / 1000;
            String sourceId = category.id;

            NewsItem newsItem = new NewsItem(articleId, title, inLabel, content, imgSrc,
                    articleLink, tagsLabel, publicMs, sourceId, null, new JSONArray());
            articles.add(newsItem);
        }
        return articles;
    }

    public final void onLoadFinished() {
        refreshLayout.setRefreshing(false);
        loadingView.hideShimmer();
        List<NewsItem> articles = cachedArticles();
        // An empty result after a successful fetch still shows the error view.
        if (articles.isEmpty()) loadingView.showError();
        articleAdapter.a.b();
    }

    /**
     * Lifecycle
     */

    @Override
    public void S() {
        // marks the lifecycle callback as handled
        F_2 = true;
        ContentCache.getInstance(g()).removeItems("rss", null);
        itemAdapter.destroy();
        articleAdapter.clearLoading();
        loadingView.reset();
    }
}
