/*
 * On click, adds the owning menu's news item through that menu's bookmark manager, keeping no
 * state of its own.
 */
package app.news;

import android.view.View;

public class AddFavoriteClickListener implements View.OnClickListener {
	public final NewsMoreMenu owner;

	public AddFavoriteClickListener(NewsMoreMenu owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.bookmarkManager.addBookmark(owner.newsItem);
	}
}
