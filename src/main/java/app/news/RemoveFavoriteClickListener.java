/*
 * On click, removes the owning menu's news item through that menu's bookmark manager.
 */
package app.news;

import android.view.View;

public class RemoveFavoriteClickListener implements View.OnClickListener {
	public final NewsMoreMenu owner;

	public RemoveFavoriteClickListener(NewsMoreMenu owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.bookmarkManager.removeBookmark(owner.newsItem);
	}
}
