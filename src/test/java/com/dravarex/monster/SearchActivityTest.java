/*
 * Drives the search screen through its views under Robolectric: typing filters the loaded keyword
 * list, a picked keyword fills the box, the search action fills the results list, and tapping a
 * result starts the reader with the list type and index. The second test covers the error view for
 * an empty search and for a failed one, and checks that tapping it searches again with the text
 * still in the box. The texts helper turns a list's visible rows into one bracketed string, so
 * each assertion compares the whole list, header row included.
 */
package com.dravarex.monster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Rule
    public final Home home = new Home();

    /** APP-9, FEED-20: suggestions filtered while typing, a picked keyword, the search and its rows, a result tap. */
    @Test
    public void typingFiltersKeywordsAndSearchShowsArticles() {
        SearchActivity search = home.start(SearchActivity.class, null).get();
        // Filtering needs the keyword list loaded first, so the test holds until allKeywords is
        // set; typing before that would match nothing.
        assertTrue(Idle.until(() -> search.allKeywords != null));

        search.searchEditText.setText("foot");
        assertEquals(View.VISIBLE, search.clearButton.getVisibility());
        // The first row is the header, and the same keyword is listed twice, so duplicates are
        // kept rather than merged.
        assertEquals("[Top keywords, football, football]", texts(search, search.keywordsRecyclerView, R.id.keyword_tv));
        search.searchEditText.setText("Foot");
        // The capitalised query matches nothing, and even the header disappears, so matching here
        // is case-sensitive.
        assertEquals("[]", texts(search, search.keywordsRecyclerView, R.id.keyword_tv));
        search.searchEditText.setText("train ni");
        // Both typed words match although they appear in the keyword in the reverse order, so each
        // word is matched on its own.
        assertEquals("[Top keywords, night train]", texts(search, search.keywordsRecyclerView, R.id.keyword_tv));

        // Child 1 is the first keyword below the header row.
        search.keywordsRecyclerView.getChildAt(1).performClick();
        assertEquals("night train", search.searchEditText.getText().toString());
        // Picking a keyword empties the suggestion list even though the box now holds text.
        assertEquals(0, search.keywordAdapter.getItemCount());

        search.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Idle.until(() -> search.resultsRecyclerView.getVisibility() == View.VISIBLE));
        assertEquals("[Articles, European leaders agree on joint rail investment plan, Night train returns between two capitals]",
                texts(search, search.resultsRecyclerView, R.id.news_title));

        // Child 2 is the second article; taking away the one header row gives the news index 1
        // checked below.
        search.resultsRecyclerView.getChildAt(2).performClick();
        Intent reader = shadowOf(search).getNextStartedActivity();
        assertEquals(ReadNewsListActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("search", reader.getStringExtra("com.dravarex.monster.BrowseNewsActivity.EXTRA_NEWS_LIST_TYPE"));
        assertEquals(1, reader.getIntExtra("com.dravarex.monster.BrowseNewsActivity.EXTRA_NEWS_INDEX", -1));

        // Clearing the box also hides the clear button, the reverse of what typing did above.
        search.clearButton.performClick();
        assertEquals("", search.searchEditText.getText().toString());
        assertEquals(View.GONE, search.clearButton.getVisibility());
        search.backClick(null);
        assertTrue(search.isFinishing());
    }

    /** APP-9: no result and a failed search both show the error view; its tap searches again. */
    @Test
    public void emptyAndFailedSearchesShowErrorViewWhoseTapRetries() {
        SearchActivity search = home.start(SearchActivity.class, null).get();
        search.searchEditText.setText("zebra crossing");
        search.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // "zebra crossing" returns no articles, and an empty result attaches the same error view
        // as a failure.
        assertTrue(Idle.until(() -> search.placeholderManager.errorView.getParent() != null));
        assertEquals(View.GONE, search.resultsRecyclerView.getVisibility());

        home.server.fail("/backend.example/v1/search/news", 500);
        search.searchEditText.setText("tax measures");
        search.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The placeholder must be detached as well, which shows the failed request has finished
        // rather than still loading.
        assertTrue(Idle.until(() -> search.placeholderManager.errorView.getParent() != null
                && search.placeholderManager.placeholderView.getParent() == null));
        assertEquals(View.GONE, search.resultsRecyclerView.getVisibility());

        // With the server back to normal, the retry reuses "tax measures", which is still in the
        // box; its first result is checked below.
        home.server.reset();
        search.placeholderManager.errorView.performClick();
        assertTrue(Idle.until(() -> search.resultsRecyclerView.getVisibility() == View.VISIBLE));
        assertEquals(null, search.placeholderManager.errorView.getParent());
        assertEquals("Budget talks continue into the weekend", search.getSearchItems().get(0).title);
    }

    /** The texts of the visible rows: a title row's own text, else that of the view with the given id. */
    static String texts(android.app.Activity activity, RecyclerView list, int id) {
        // Rows only exist as children once laid out, so layout runs before the children are read.
        Home.layout(activity);
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Header rows are bare TextViews and are read directly; article and keyword rows keep
            // their text in the view with the given id.
            TextView text = row instanceof TextView ? (TextView) row : row.findViewById(id);
            assertNotNull(text);
            out.append(i > 0 ? ", " : "").append(text.getText());
        }
        return out.append("]").toString();
    }
}
