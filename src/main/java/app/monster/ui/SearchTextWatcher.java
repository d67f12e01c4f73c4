package app.monster.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.monster.net.AppLogger;

import com.dravarex.monster.SearchActivity;

/**
 * Toggles the clear button as the field empties or fills, and filters the keyword suggestions on
 * every edit that leaves text.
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
            // Empty text hides the clear button and clears the keyword suggestions.
            SearchActivity.hideClearButton(activity);
            SearchActivity.clearKeywords(activity);
        } else {
            SearchActivity.showClearButton(activity);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty field filters nothing, so clearing the text only hides the clear button.
        if (!s.toString().isEmpty()) {
            SearchActivity.filterKeywords(activity, s.toString());
        }
    }

}
