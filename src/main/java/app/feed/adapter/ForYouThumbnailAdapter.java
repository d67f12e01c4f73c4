/*
 * Shows news items as thumbnails and fades each one in every time it is bound, storing the item in
 * the row view's tag. When a row leaves the window its animations are cleared and the thumbnail's
 * scale is reset to 1, so a recycled view starts at full size.
 */
package app.feed.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import app.monster.net.NewsItem;
import app.news.NewsThumbnailViewHolder;

import com.dravarex.monster.R;

import java.util.List;

public class ForYouThumbnailAdapter extends RecyclerView.Adapter {
    public Activity activity;
    public List<NewsItem> items;

    public ForYouThumbnailAdapter(Activity activity, List<NewsItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list shows no thumbnails.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.for_you_thumbnail, parent, false);

        return new NewsThumbnailViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        NewsItem itemData = items.get(position);

        ((NewsThumbnailViewHolder) viewHolder).bindThumbnail(itemData);
        viewHolder.itemView.setTag(items.get(position));

        // The animation is loaded and started on every bind, so scrolling back to an item replays
        // the fade.
        Animation appear = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        viewHolder.itemView.startAnimation(appear);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Clearing here stops a fade or scale animation from carrying over to the next item bound
        // to this view.
        holder.itemView.clearAnimation();
        NewsThumbnailViewHolder viewHolder = (NewsThumbnailViewHolder) holder;
        // Scale is set back to 1 whatever it was left at, so the next item bound here is not drawn
        // scaled.
        viewHolder.thumbnailView.setScaleX(1f);
        viewHolder.thumbnailView.setScaleY(1f);
        viewHolder.thumbnailView.clearAnimation();
    }
}
