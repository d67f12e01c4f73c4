/*
 * Loads a news item's thumbnail into the row's image view.
 */
package app.news;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.imageloader.ImageRequestBuilder;
import app.imageloader.NewsImageHelper;
import app.monster.net.NewsItem;

import c.d.b.a.h.a.Nda;

import com.dravarex.monster.R;

public class NewsThumbnailViewHolder extends RecyclerView.ViewHolder {
	public ImageView thumbnailView;

	public NewsThumbnailViewHolder(View itemView) {
		super(itemView);
		thumbnailView = itemView.findViewById(R.id.news_thumbnail);
	}

	public void bindThumbnail(NewsItem item) {
		// Without an image URL, the error drawable is loaded straight through Glide, caching the
		// decoded resource. Otherwise the shared helper loads the URL, showing a placeholder while
		// loading and the same error drawable on failure.
		if (item.imageUrl == null) {
			//no image url: load the error thumbnail directly
			((ImageRequestBuilder) Nda.glide(thumbnailView)
					.asDrawable()
					.load(R.drawable.error_thumbnail_360_240))
					.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
					.into(thumbnailView);
		} else {
			//use image loader to load image
			NewsImageHelper.loadImageInto(item.imageUrl, thumbnailView,
					R.drawable.image_placeholder, R.drawable.error_thumbnail_360_240);
		}
	}
}
