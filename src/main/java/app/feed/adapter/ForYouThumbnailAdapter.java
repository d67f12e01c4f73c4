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

public class ForYouThumbnailAdapter extends RecyclerView.a_2 {
    public Activity activity;
    public List<NewsItem> items;

    public ForYouThumbnailAdapter(Activity activity, List<NewsItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int a() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.y b(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.for_you_thumbnail, parent, false);

        return new NewsThumbnailViewHolder(v);
    }

    @Override
    public void b(RecyclerView.y viewHolder, int position) {
        NewsItem itemData = items.get(position);

        ((NewsThumbnailViewHolder) viewHolder).bindThumbnail(itemData);
        viewHolder.b_4.setTag(items.get(position));

        // Runs on every bind, including rebinding the same item.
        Animation appear = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        viewHolder.b_4.startAnimation(appear);
    }

    @Override
    public void c(RecyclerView.y holder) {
        // A recycled holder must not keep a running fade or a leftover scale, so both are reset to
        // normal size.
        holder.b_4.clearAnimation();
        NewsThumbnailViewHolder viewHolder = (NewsThumbnailViewHolder) holder;
        viewHolder.thumbnailView.setScaleX(1f);
        viewHolder.thumbnailView.setScaleY(1f);
        viewHolder.thumbnailView.clearAnimation();
    }
}
