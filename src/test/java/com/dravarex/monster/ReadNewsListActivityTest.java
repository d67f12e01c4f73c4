package com.dravarex.monster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.Html;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.data.settings.ReadRecords;
import app.data.settings.UserLogManager;
import app.feed.adapter.NativeAdViewHolder;
import app.feed.adapter.NewsAdapter;
import app.feed.adapter.ScrollStateHolder;
import app.imageloader.HtmlRenderer;
import app.monster.net.NewsItem;
import app.monster.net.UserLog;
import app.news.feed.HeadlineFragment;
import app.news.feed.NewsListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
public class ReadNewsListActivityTest {
    @Rule
    public final Home home = new Home();

    /**
     * APP-8, FEED-14, W-READ-1: a headline tap opens the reader on that item; it records the read,
     * pages on with ads every fifth slot and fetches the list's next page; once it is closed the
     * list pages on by itself.
     */
    @Test
    public void readerOpensOnTappedItemPagesOnAndGivesTheListBack() {
        MainActivity main = home.start();
        home.tap(R.id.navigation_headline);
        NewsListFragment list = headlineList(main);
        assertEquals(20, list.getNewsList().size());
        View row = list.recyclerView.getChildAt(1);
        NewsItem tapped = (NewsItem) row.getTag();
        row.performClick();

        ActivityController<ReadNewsListActivity> controller =
                home.start(ReadNewsListActivity.class, shadowOf(main).getNextStartedActivity());
        ReadNewsListActivity reader = controller.get();
        Home.layout(reader);
        assertSame(tapped, reader.currentNews);
        assertEquals(reader.newsIndex, ((androidx.recyclerview.widget.LinearLayoutManager) reader.newsRecyclerView.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(tapped.channelName, reader.sourceTitle.getText().toString());
        assertEquals(tapped, ReadRecords.getInstance(home.app).readItems.get(0));
        assertTrue(logged("click", tapped.id));
        assertTrue(Idle.until(() -> reader.interstitialAd.ads.size() == 5));

        // a snap after more than 4 s on the page
        reader.lastSnapTime -= 5000;
        reader.newsRecyclerView.smoothScrollToPosition(reader.newsIndex + 1);
        assertTrue(Idle.ticking(() -> reader.currentNews != tapped));
        assertSame(list.getNewsList().get(2), reader.currentNews);
        assertEquals(reader.currentNews.channelName, reader.sourceTitle.getText().toString());
        assertTrue(logged("content_imp", tapped.id));

        // FEED-14: slot 4 holds a native ad
        reader.newsRecyclerView.smoothScrollToPosition(4);
        assertTrue(Idle.ticking(() -> reader.currentNews == null));
        Home.layout(reader);
        RecyclerView.ViewHolder ad = reader.newsRecyclerView.findViewHolderForAdapterPosition(4);
        assertTrue(ad instanceof NativeAdViewHolder);
        assertEquals("Trail Runner 3", ((TextView) ad.itemView.findViewById(R.id.ad_title)).getText().toString());
        assertEquals("Northpeak Outdoor", ((TextView) ad.itemView.findViewById(R.id.ad_store)).getText().toString());
        assertEquals("Shop now", ((TextView) ad.itemView.findViewById(R.id.ad_cta)).getText().toString());
        assertTrue(((ImageView) ad.itemView.findViewById(R.id.ad_image)).getDrawable() instanceof BitmapDrawable);
        assertTrue(logged("imp", null));
        ad.itemView.findViewById(R.id.ad_cta).performClick();
        assertTrue(logged("click", null));

        // a minute on the ad counts for no news: the next page's read time starts as the ad is left
        reader.lastReadTime -= 60000;
        long leavingAd = System.currentTimeMillis();
        // FEED-17: past the ad, speech reads the article of the page shown
        reader.newsRecyclerView.smoothScrollToPosition(5);
        assertTrue(Idle.ticking(() -> reader.currentNews == reader.getNewsList().get(4)));
        assertTrue(reader.lastReadTime >= leavingAd);
        reader.findViewById(R.id.speech_btn).performClick();
        String spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
        assertTrue(spoken, spoken.startsWith(Html.fromHtml(reader.currentNews.content).toString().trim().substring(0, 20)));
        // the test plays the engine: the article is read to its end, speech goes on to the next
        // news and the pager to its page
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        UtteranceProgressListener progress = shadowOf(engine).getUtteranceProgressListener();
        engine.setOnUtteranceProgressListener(null);
        progress.onDone("NewsReaderTTS");
        assertTrue(Idle.ticking(() -> reader.currentNews == reader.getNewsList().get(5)));
        assertEquals(5, reader.speechHelper.currentIndex);

        // the list's end fetches its next batch (the second is the sponsored one) into the reader
        reader.newsRecyclerView.scrollToPosition(reader.adapter.getItemCount() - 1);
        Home.layout(reader);
        assertTrue(Idle.until(() -> reader.getNewsList().size() == 25));
        assertTrue(reader.getNewsList().get(20).promoted);
        assertEquals(25 + reader.adItems.size(), reader.adapter.getItemCount());
        // the jump to the end skipped pages past the ad, and still each news has one page
        List<Integer> newsPages = new ArrayList<>();
        for (int position = 0; position < reader.adapter.getItemCount(); position++) {
            NewsAdapter.ItemPosition page = reader.adapter.getItemPosition(position);
            if (page.viewType == 0) newsPages.add(page.index);
        }
        assertEquals(IntStream.range(0, 25).boxed().collect(Collectors.toList()), newsPages);

        controller.pause().stop().destroy();
        assertSame(list.resultCallback, list.getNewsRequest().listener);
        list.recyclerView.scrollToPosition(list.getNewsList().size() - 1);
        assertTrue(Idle.until(() -> {
            Home.layout(main);
            return list.noMoreNews;
        }));
        assertFalse(list.fetching);
    }

    /**
     * FEED-15: header image and HTML body with img.css, the shimmer until half the page has loaded,
     * the "browse original" toggle (back collapses it first), links open outside; APP-8 logs
     * content_read for a page read to its end.
     */
    @Test
    public void pageShowsImageAndBodyAndTogglesTheOriginalPage() {
        ActivityController<ReadNewsListActivity> controller = openFromSearch("night train", 2);
        ReadNewsListActivity reader = controller.get();
        ScrollStateHolder page = page(reader);
        NewsItem item = reader.currentNews;
        assertEquals("Night train returns between two capitals", item.title);
        assertTrue(Idle.until(() -> {
            Home.layout(reader);
            return page.binding.newsImage.getDrawable() instanceof BitmapDrawable;
        }));
        WebView body = page.binding.newsContent;
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(body).getLastLoadDataWithBaseURL();
        assertTrue(loaded.data.startsWith("<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/img.css\" />"));
        assertTrue(loaded.data.endsWith(item.content));
        assertEquals(Uri.parse(item.link).getScheme() + "://" + Uri.parse(item.link).getHost(), loaded.baseUrl);

        assertEquals(View.INVISIBLE, page.binding.contentLayout.getVisibility());
        shadowOf(body).getWebChromeClient().onProgressChanged(body, 50);
        assertEquals(View.VISIBLE, page.binding.contentLayout.getVisibility());
        assertEquals(View.GONE, page.binding.browseOriginalWebsiteT.getVisibility());
        page.binding.scrollView.scrollTo(0, page.binding.scrollView.getChildAt(0).getHeight());
        // a device's next frame tells the scroll listeners; the test host draws no frame
        ReflectionHelpers.callInstanceMethod(page.binding.scrollView.getViewTreeObserver(), "dispatchOnScrollChanged");
        assertEquals(View.VISIBLE, page.binding.browseOriginalWebsiteT.getVisibility());

        page.binding.browseOriginalWebsiteT.performClick();
        assertTrue(reader.adapter.expanded);
        assertEquals(item.link, shadowOf(page.binding.newsContent2).getLastLoadedUrl());
        assertFalse(reader.newsRecyclerView.getLayoutManager().canScrollHorizontally());
        reader.onBackPressed();
        assertFalse(reader.adapter.expanded);
        assertFalse(reader.isFinishing());

        String link = "http://127.0.0.1/elsewhere";
        shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, get(link));
        Intent view = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(link, view.getDataString());
        // a link that no installed app opens does nothing
        shadowOf(home.app).checkActivities(true);
        assertTrue(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, get("no-such-app:item")));
        shadowOf(home.app).checkActivities(false);

        controller.pause().stop().destroy();
        assertTrue(logged("content_read", item.id));
    }

    /**
     * FEED-15 with a short or missing body: the article page's meta tags give body and image
     * (a relative image against the link); a page without them leaves the stored body.
     */
    @Test
    public void shortBodiesAreFilledFromTheArticlePage() {
        ReadNewsListActivity chips = openFromSearch("chip plant", 1).get();
        NewsItem chip = chips.currentNews;
        assertTrue(Idle.until(() -> chip.read));
        assertEquals("The new plant will make chips for cars and household appliances and employ 1,500 people.", chip.content);
        assertEquals(home.server.url() + "/img/5d6d7e.png", chip.imageUrl);
        assertTrue(Idle.ticking(() -> {
            ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(page(chips).binding.newsContent).getLastLoadDataWithBaseURL();
            return loaded != null && loaded.data.endsWith("<p>" + chip.content + "</p>");
        }));

        ReadNewsListActivity bread = openFromSearch("kneading", 1).get();
        NewsItem loaf = bread.currentNews;
        assertTrue(loaf.link.endsWith("/www.newsreader.example/pages/bread.html"));
        String image = loaf.imageUrl;
        assertTrue(Idle.until(() -> loaf.read));
        assertEquals("Full recipe online.", loaf.content);
        assertEquals(image, loaf.imageUrl);
        assertTrue(Idle.ticking(() -> shadowOf(page(bread).binding.newsContent).getLastLoadDataWithBaseURL() != null));
        assertTrue(shadowOf(page(bread).binding.newsContent).getLastLoadDataWithBaseURL().data.endsWith("<p>Full recipe online.</p>"));

        // a thumbnail lookup, which has no web view, takes the page's image as well
        NewsItem bare = new NewsItem("bare", "Bare", "Channel", "", null, chip.link, "", 0, "c", null, null);
        HtmlRenderer.loadThumbnail(new ImageView(bread), bare);
        assertTrue(Idle.until(() -> bare.read));
        assertEquals(home.server.url() + "/img/5d6d7e.png", bare.imageUrl);
    }

    /** FEED-16: a downward drag on a page at its top closes the reader; FEED-17: speech reads the body, pause stops it. */
    @Test
    public void swipeDownClosesAndSpeechReadsTheBody() {
        ActivityController<ReadNewsListActivity> controller = openFromSearch("stocks", 1);
        ReadNewsListActivity reader = controller.get();

        reader.findViewById(R.id.speech_btn).performClick();
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertTrue(speech.getLastSpokenText().startsWith("Technology and retail shares led the gains"));
        assertFalse(speech.getLastSpokenText().contains("<p>"));
        controller.pause();
        assertTrue(speech.isStopped());
        controller.resume();

        assertTrue(reader.canSwipeDown());
        View slide = reader.presenter;
        long down = SystemClock.uptimeMillis();
        int y = 600;
        slide.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 500, y, 0));
        for (int i = 1; i <= 10; i++) {
            slide.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 500, y + i * 60, 0));
        }
        slide.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, 500, y + 600, 0));
        assertTrue(slide.getScrollY() < 0);
        for (int i = 0; i < 10 && !reader.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            slide.computeScroll();
        }
        assertTrue(reader.isFinishing());
    }

    /** APP-8: a reader made again after the app restarted on it, its list gone, closes. */
    @Test
    public void readerWhoseListIsGoneCloses() {
        Intent intent = ReadNewsListActivity.createIntentForList(home.app, "headline", "World", 3, null, null);
        ActivityController<ReadNewsListActivity> controller = Robolectric.buildActivity(ReadNewsListActivity.class, intent).create();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    /** Opens the reader as a user does: search, then a tap on the result row. */
    private ActivityController<ReadNewsListActivity> openFromSearch(String keyword, int row) {
        SearchActivity search = home.start(SearchActivity.class, null).get();
        search.searchEditText.setText(keyword);
        search.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Idle.until(() -> search.resultsRecyclerView.getVisibility() == View.VISIBLE));
        Home.layout(search);
        search.resultsRecyclerView.getChildAt(row).performClick();
        ActivityController<ReadNewsListActivity> controller =
                home.start(ReadNewsListActivity.class, shadowOf(search).getNextStartedActivity());
        Home.layout(controller.get());
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static ScrollStateHolder page(ReadNewsListActivity reader) {
        ScrollStateHolder holder = (ScrollStateHolder) reader.newsRecyclerView.findViewHolderForAdapterPosition(reader.newsIndex);
        assertNotNull(holder);
        return holder;
    }

    private static NewsListFragment headlineList(MainActivity main) {
        NewsListFragment[] found = new NewsListFragment[1];
        assertTrue(Idle.until(() -> {
            Home.layout(main);
            for (Fragment page : main.getSupportFragmentManager().getFragments()) {
                if (page instanceof HeadlineFragment) {
                    for (Fragment tab : page.getChildFragmentManager().getFragments()) {
                        if (tab instanceof NewsListFragment && ((NewsListFragment) tab).recyclerView != null
                                && ((NewsListFragment) tab).recyclerView.getChildCount() > 1) {
                            found[0] = (NewsListFragment) tab;
                            return true;
                        }
                    }
                }
            }
            return false;
        }));
        return found[0];
    }

    /** Whether the user log holds an action of this type for this item (null: an ad's, which has none). */
    private boolean logged(String type, String id) {
        for (UserLog log : UserLogManager.getInstance(home.app).records) {
            if (type.equals(log.action.type) && (log.target == null ? id == null : log.target.id.equals(id))) {
                return true;
            }
        }
        return false;
    }

    private static WebResourceRequest get(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
