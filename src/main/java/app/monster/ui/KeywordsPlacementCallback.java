/*
 * Loads the filter list from a keyword request into SearchActivity's keyword set. Cached and fresh
 * responses do the same work and differ only in the log tag. A failure only logs, which leaves any
 * keywords set earlier in place.
 */
package app.monster.ui;

import app.monster.callback.ResponseListener;
import app.monster.net.AppLogger;
import app.monster.net.FilterList;

import com.dravarex.monster.SearchActivity;

public class KeywordsPlacementCallback implements ResponseListener {
    public final SearchActivity activity;

    public KeywordsPlacementCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(Object object) {
        final FilterList list = (FilterList) object;
        // A null object throws NullPointerException here, so a successful response must always
        // carry a FilterList.
        SearchActivity.setAllKeywords(activity, list.getFilters());
        // The count is read back from the activity's keywords after setAllKeywords, not taken from the
        // list itself.
        AppLogger.config(null,
            "KeywordsPlacement onCacheFetch: " + SearchActivity.getAllKeywords(activity).size());
    }

    @Override
    public void onNewData(Object object) {
        final FilterList list = (FilterList) object;
        // A fresh response overwrites the keywords set by an earlier cached one.
        SearchActivity.setAllKeywords(activity, list.getFilters());
        AppLogger.config(null,
            "KeywordsPlacement onRequestFetch: " + SearchActivity.getAllKeywords(activity).size());
    }

    @Override
    public void onFailure(Throwable throwable) {
        AppLogger.error(null,
            "KeywordsPlacement onRequestFailed: " + throwable.toString());
    }
}
