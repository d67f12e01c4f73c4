/*
 * Searches news by keyword and lets the user pick suggestions from a keyword list that is loaded
 * once and filtered as the text changes. Results live in the ContentCache list under type "search"
 * with no key, which is reset on creation and removed on destroy; the results adapters and the
 * reader opened from a result both use that list. The static helpers take the activity as an
 * argument and switch between the keyword list, the results list and the shimmer or error
 * placeholders. A search starts from the keyboard's search action or the placeholder's retry, and
 * its response goes to newsListener.
 */
package com.dravarex.monster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import c.d.b.a.h.a.Nda;
import app.feed.adapter.CompositeAdapter;
import app.feed.adapter.KeywordAdapter;
import app.feed.adapter.SmallNewsAdapter;
import app.data.settings.ContentCache;
import app.monster.net.AppLogger;
import app.monster.net.FilterList;
import app.monster.net.KeywordFilter;
import app.monster.net.NewsItem;
import app.monster.net.NewsList;
import app.monster.callback.BaseRequest;
import app.monster.callback.KeywordsRequest;
import app.monster.callback.ResponseListener;
import app.monster.callback.SearchNewsRequest;
import app.news.DividerItemDecoration;
import app.news.PlaceholderManager;
import app.monster.ui.KeywordsPlacementCallback;
import app.monster.ui.SearchPlacementCallback;
import app.monster.ui.SearchTextWatcher;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity {

    public EditText searchEditText;
    public ImageButton clearButton;

    public SearchNewsRequest searchRequest;
    public PlaceholderManager placeholderManager;

    /**
     * The suggestions the keyword adapter shows; it is cleared and refilled in place because the
     * adapter holds this list.
     */
    public List<KeywordFilter> filteredKeywords;
    /**
     * Null until the keywords request delivers them, and filterKeywords does nothing before then.
     */
    public List<KeywordFilter> allKeywords;
    public KeywordAdapter keywordAdapter;
    public RecyclerView keywordsRecyclerView;

    public SmallNewsAdapter smallNewsAdapter;
    public CompositeAdapter compositeAdapter;
    public RecyclerView resultsRecyclerView;

    public TextWatcher textWatcher;
    public ResponseListener<FilterList> filterListener;
    public ResponseListener<NewsList> newsListener;
    public View.OnClickListener resultClickListener;
    public TextView.OnEditorActionListener editorActionListener;

    public SearchActivity() {
        filteredKeywords = new ArrayList<>();
        textWatcher =  new SearchTextWatcher(this);
        // Returns true for every action, so the editor consumes all of them; only the search
        // action hides the keyboard and searches.
        editorActionListener = (v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Nda.hideKeyboard(SearchActivity.this);
                doSearch();
            }
            return true;
        };
        filterListener = new KeywordsPlacementCallback(this);
        newsListener = new SearchPlacementCallback(this);
        // The clicked view's tag carries the item; its index in the search list is what the reader
        // opens at, under list type "search".
        resultClickListener = v -> {
            Object item = v.getTag();
            if (item instanceof NewsItem) {
                List<NewsItem> newsItems = getSearchItems();
                NewsItem newsItem = (NewsItem)item;
                startActivity(ReadNewsListActivity.createIntent(SearchActivity.this, "search", newsItems.indexOf(newsItem)));
            }
        };
    }

    /**
     * Rebuilds the composite list as one header string followed by the adapter's news items; if
     * the adapter's activity reference is gone, the items are left as they are.
     */
    public static void showResults(SearchActivity activity) {
        activity.placeholderManager.hideShimmer();
        Nda.removeFromParent(activity.placeholderManager.errorView);

        CompositeAdapter adapter = activity.compositeAdapter;
        Activity activityRef = adapter.activityRef.get();
        if (null != activityRef) {
            adapter.items.clear();
            adapter.items.add(activityRef.getString(R.string.indicator_articles));
            adapter.items.addAll(adapter.newsItems);
            adapter.notifyDataSetChanged();
        }

        activity.keywordsRecyclerView.setVisibility(View.GONE);
        activity.resultsRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Used when there is nothing to show: the error placeholder stays visible and both lists are
     * hidden.
     */
    public static void hideResults(SearchActivity activity) {
        activity.placeholderManager.hideShimmer();
        activity.placeholderManager.showError();

        activity.keywordsRecyclerView.setVisibility(View.GONE);
        activity.resultsRecyclerView.setVisibility(View.GONE);
    }

    public static void clearKeywords(SearchActivity activity) {
        activity.filteredKeywords.clear();
        activity.keywordAdapter.notifyDataSetChanged();
    }

    public static void showClearButton(SearchActivity activity) {
        if (null == activity.clearButton) return ;
        activity.clearButton.setVisibility(View.VISIBLE);
    }

    public static void hideClearButton(SearchActivity activity) {
        if (null == activity.clearButton) return ;
        activity.clearButton.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        ContentCache cacheManager = ContentCache.getInstance(this);
        // Reset before the adapters are built, so they are given the search list fresh for this
        // screen.
        cacheManager.resetItems("search", null);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        View v = getLayoutInflater().inflate(R.layout.action_bar_search, null);
        toolbar.addView(v, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT));

        // setup edit view
        clearButton = (ImageButton)v.findViewById(R.id.search_clear_btn);
        searchEditText = (EditText)v.findViewById(R.id.search_text);
        searchEditText.addTextChangedListener(textWatcher);
        searchEditText.setOnEditorActionListener(editorActionListener);

        placeholderManager = new PlaceholderManager((ViewGroup)findViewById(R.id.search_result_container), view -> doSearch());
        placeholderManager.inflateShimmer(R.layout.search_loading_view_layout);
        placeholderManager.inflateError(R.layout.search_empty_view_layout);

        // Clearing after setText empties whatever suggestions the text change may have produced,
        // so picking a keyword closes the list.
        keywordAdapter = new KeywordAdapter(filteredKeywords, item -> {
            final String format = "select keyword: %s";
            AppLogger.config(format, item);
            searchEditText.setText(item, TextView.BufferType.EDITABLE);
            filteredKeywords.clear();
            keywordAdapter.notifyDataSetChanged();
        });
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        keywordsRecyclerView = (RecyclerView)findViewById(R.id.keywords_recycler_view);
        keywordsRecyclerView.setLayoutManager(layoutManager);
        keywordsRecyclerView.setAdapter(keywordAdapter);

        // load all keywords
        final BaseRequest mKeywordsRequest = new KeywordsRequest(this);
        mKeywordsRequest.listener = filterListener;
        Nda.send(mKeywordsRequest);

        // prepare layout of search results
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        resultsRecyclerView = (RecyclerView)findViewById(R.id.search_recycler_view);
        resultsRecyclerView.setLayoutManager(layoutManager);

        smallNewsAdapter = new SmallNewsAdapter(this, getSearchItems(), null);
        compositeAdapter = new CompositeAdapter(this, getSearchItems(), smallNewsAdapter, resultClickListener);
        resultsRecyclerView.setAdapter(compositeAdapter);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 20.0F);
        resultsRecyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (allKeywords != null) allKeywords.clear();
        // Cancels a search still in flight so its response does not reach a destroyed screen.
        if (searchRequest != null) searchRequest.request.cancel();
        smallNewsAdapter.activity = null;

        ContentCache cacheManager = ContentCache.getInstance(this);
        cacheManager.removeItems("search", null);
    }

    public void backClick(View view) {
        onBackPressed();
    }

    public void resetSearchState(View view){
        if (null != searchEditText) {
            searchEditText.clearFocus();
            searchEditText.setText("");
        }
        Nda.hideKeyboard(SearchActivity.this);
    }

    public final void doSearch() {
        String keyword = searchEditText.getText().toString();
        searchEditText.clearFocus();
        // Focus is cleared even for empty text, but no request is sent and the shimmer is not
        // shown.
        if (keyword.isEmpty()) return ;

        final String desc = "do search keyword: %s";
        AppLogger.info(desc, keyword);
        placeholderManager.showShimmer();

        // Each search replaces the stored request, so onDestroy cancels only the latest one.
        searchRequest = new SearchNewsRequest(this, keyword);
        searchRequest.listener = newsListener;
        Nda.send(searchRequest);
    }

    public final List<NewsItem> getSearchItems() {
        ContentCache cacheManager = ContentCache.getInstance(this);
        return cacheManager.getItems("search", null);
    }

    public static void filterKeywords(SearchActivity activity, final String keyword) {
        if (activity.allKeywords != null) {
            activity.filteredKeywords.clear();
            // Split on single spaces: "world cup" gives ["world", "cup"], and a keyword is kept
            // only if containsAll accepts both parts.
            final String[] keywords = keyword.split(" ");
            for (KeywordFilter item : activity.allKeywords) {
                if (item.containsAll(keywords)) {
                    activity.filteredKeywords.add(item);
                }
            }
            final String desc = "filterKeywords size: %d";
            AppLogger.config(desc, activity.filteredKeywords.size());
            activity.keywordAdapter.notifyDataSetChanged();

            // Filtering always shows the suggestions and hides any results.
            activity.resultsRecyclerView.setVisibility(View.GONE);
            activity.keywordsRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    public static List<NewsItem> getSearchItems(SearchActivity activity) {
        return activity.getSearchItems();
    }

    public static List<KeywordFilter> setAllKeywords(SearchActivity activity, List<KeywordFilter> keywords) {
        return activity.allKeywords = keywords;
    }

    public static List<KeywordFilter> getAllKeywords(SearchActivity activity) {
        return activity.allKeywords;
    }

    public static void start(Activity parent) {
        Intent intent = new Intent(parent, SearchActivity.class);
        parent.startActivity(intent);
    }

}
