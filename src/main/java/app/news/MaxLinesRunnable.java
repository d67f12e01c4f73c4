/*
 * Sizes a card's description to the space it has, then fills in its summary.
 */
package app.news;

import app.monster.net.NewsItem;

import c.d.b.a.h.a.Nda;

public class MaxLinesRunnable implements Runnable {
	public final ForYouNewsViewHolder holder;

	public MaxLinesRunnable(ForYouNewsViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		// On the first run the line count is height / line height minus one, e.g. 200 / 40 − 1 =
		// 4. It is floored at 3 and cached for all holders. The tag must hold a NewsItem.
		if (ForYouNewsViewHolder.cachedMaxLines == Integer.MIN_VALUE) {
			ForYouNewsViewHolder.cachedMaxLines = (holder.descriptionView.getHeight()
					/ holder.descriptionView.getLineHeight()) - 1;
		}
		holder.descriptionView.setMaxLines(ForYouNewsViewHolder.cachedMaxLines = Math.max(
				ForYouNewsViewHolder.cachedMaxLines, 3));
		NewsItem item = (NewsItem) holder.descriptionView.getTag();
		Nda.setSummary(holder.descriptionView, item.content, item.description);
	}
}
