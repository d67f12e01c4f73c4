/*
 * A paging hook for the news list. When EndlessScrollListener signals that more items are needed,
 * it asks ReadNewsListActivity to fetch more news, but only if the activity has a feed set.
 */
package app.monster.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.monster.net.AppLogger;
import app.news.EndlessScrollListener;

import com.dravarex.monster.ReadNewsListActivity;

public class ReadNewsScrollListener extends EndlessScrollListener {
    public final ReadNewsListActivity activity;

    public ReadNewsScrollListener(ReadNewsListActivity activity, LinearLayoutManager layoutManager) {
        super(layoutManager);
        this.activity = activity;

    }

    @Override
    public void onLoadMore(int i, int i1, RecyclerView recyclerView) {
        AppLogger.error(null, "onLoadMore");
        // With no feed set, reaching the end of the list does nothing. The two int arguments and
        // the RecyclerView are not used.
        if (ReadNewsListActivity.getFeedFor(activity) != null) {
            ReadNewsListActivity.fetchNews(activity);
        }
    }
}
