package app.news.feed;

import app.feed.adapter.ArticleAdapter;

/**
 * Marks the article adapter as loading and notifies one extra item at the end of the list.
 */
public class NotifyInsertRunnable implements Runnable {

    public final NewsListFragment owner;

    public NotifyInsertRunnable(NewsListFragment owner) {
        this.owner = owner;
    }


    @Override
    public void run() {
        // The adapter is looked up on every run, since it may be gone when this posted runnable
        // executes.
        if (NewsListFragment.getRecyclerAdapter(owner) != null) {
            ArticleAdapter adapter = NewsListFragment.getRecyclerAdapter(owner);

            adapter.isLoading = true;
            // one more row at the end of the list
            int currentSize = adapter.getItemCount();
            adapter.notifyItemRangeInserted(currentSize, 1);
        }

    }
}
