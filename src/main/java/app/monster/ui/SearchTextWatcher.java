package app.monster.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.monster.net.AppLogger;

import com.dravarex.monster.SearchActivity;

/**
 * Toggles the hint view as the field empties or fills, and runs a search on every edit that leaves
 * text.
 */
public class SearchTextWatcher implements TextWatcher {

    public final SearchActivity activity;

    public SearchTextWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        AppLogger.config(null, "onTextChanged: " + text);
        if (text.length() == 0) {
            // Empty text shows the hint view again and calls ensureInput.
            SearchActivity.showTextView(activity);
            SearchActivity.ensureInput(activity);
        } else {
            SearchActivity.hideTextView(activity);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty field never triggers a search, so clearing the text only restores the hint.
        if (!s.toString().isEmpty()) {
            SearchActivity.search(activity, s.toString());
        }
    }

}
