/*
 * Fills SearchActivity's result list from a search response. Fresh data replaces the list and
 * shows the results when it is non-empty; otherwise the results are hidden. A failure also hides
 * them. Cached responses are cast and ignored, so results appear only after a network response.
 */
package app.monster.ui;

import app.monster.callback.ResponseListener;
import app.monster.net.AppLogger;
import app.monster.net.NewsItem;
import app.monster.net.NewsList;

import com.dravarex.monster.SearchActivity;

import java.util.List;

public class SearchPlacementCallback implements ResponseListener {
    public final SearchActivity activity;

    public SearchPlacementCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(Object object) {
        final NewsList list = (NewsList) object;
    }

    @Override
    public void onNewData(Object object) {
        final NewsList list = (NewsList) object;
        // The list is cleared first, so an empty response leaves no items from the previous
        // search. For example, 5 old results followed by an empty response gives an empty list and
        // a hidden view.
        SearchActivity.getSearchItems(activity).clear();
        final List<NewsItem> items = list.items;
        // A null items list is treated like an empty one.
        if (items != null && items.size() > 0) {
            SearchActivity.getSearchItems(activity).addAll(items);
            AppLogger.config(null,
                "SearchPlacement onRequestFetch: " + SearchActivity.getSearchItems(activity).size());
            SearchActivity.showResults(activity);
        } else {
            SearchActivity.hideResults(activity);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        AppLogger.error(null,
            "SearchPlacement onRequestFailed: " + throwable.toString());
        // The results are hidden but the list is not cleared, so the items from the last
        // successful search stay in it.
        SearchActivity.hideResults(activity);
    }

}
