package app.news;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A listener class that receives RecyclerView scroll event.
 * Triggers an onLoadMore event when scroll threshold has reached.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
	// the minimum amount of items to have below your current scroll position
	// before loading more.
	public int visibleThreshold = 5;

	// The current offset index of data you have loaded
	public int currentPage = 0;

	// The total number of items in the dataset after the last load
	public int previousTotal = 0;

	// True if we are still waiting for the last set of data to load.
	public boolean loading = true;

	// Starting page index
	public int startingPageIndex = 0;

	public LinearLayoutManager layoutManager;

	public EndlessScrollListener(LinearLayoutManager layoutManager) {
		this.layoutManager = layoutManager;
	}

	@Override
	public void onScrolled(RecyclerView view, int dx, int dy) {
		int firstVisibleItem, totalItemCount;

		totalItemCount = layoutManager.getItemCount();
		firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

		// A smaller total, for example after the data is cleared, restarts paging at
		// startingPageIndex. An empty list re-arms loading so the next growth completes it.
		if (totalItemCount < previousTotal) {
			this.currentPage = this.startingPageIndex;
			this.previousTotal = totalItemCount;
			if (totalItemCount == 0) {
				this.loading = true;
			}
		}

		// If it's still loading, we check to see if the dataset count has
		// changed, if so we conclude it has finished loading and update the
		// total item count.
		if (loading && (totalItemCount > previousTotal)) {
			loading = false;
			previousTotal = totalItemCount;
		}

		// If it isn't currently loading, we check to see if we have breached
		// the visibleThreshold and need to reload more data.
		// If we do need to reload some more data, we execute onLoadMore to fetch the data.
		if (!loading && (firstVisibleItem + visibleThreshold) > totalItemCount) {
			currentPage++;
			onLoadMore(currentPage, totalItemCount, view);
			// Stays true until the total grows or finishLoading is called.
			loading = true;
		}
	}

	/**
	 * Without this call, a load that adds no items would block every further onLoadMore.
	 */
	public void finishLoading() {
		loading = false;
	}

	// Defines the process for actually loading more data based on page
	public abstract void onLoadMore(int pageIdx, int totalItemCount, RecyclerView view);
}
