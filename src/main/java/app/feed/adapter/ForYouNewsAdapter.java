/*
 * Binds news items to cards whose width is computed once from the screen in the constructor and
 * forced onto every card view. Each card shows the title, source name, relative time, an optional
 * source icon, a summary and the bookmark state. The description either gets its summary set at
 * once or, while it has no line cap, receives the item through its tag and a posted maxLinesTask
 * on the holder.
 */
package app.feed.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import c.d.b.a.h.a.Nda;

import app.imageloader.NewsImageHelper;
import app.monster.net.NewsItem;
import app.news.ForYouNewsViewHolder;

import com.dravarex.monster.R;

import java.util.List;

public class ForYouNewsAdapter extends RecyclerView.Adapter {
    public Activity activity;
    public List<NewsItem> items;
    public int itemWidth;

    public ForYouNewsAdapter(Activity activity, List<NewsItem> items) {
        this.activity = activity;
        this.items = items;
        DisplayMetrics displayMetrics = this.activity.getResources().getDisplayMetrics();
        // The width is the screen in dp (rounded up) minus 40 dp, turned back into px. For
        // example, 1080 px at density 2.75 gives ceil(392.7) = 393 dp, then 353 dp, then 970 px
        // after truncation.
        int screenWidth = (int) Math.ceil((double) displayMetrics.widthPixels / displayMetrics.density);
        int landingViewPadding = 40;
        itemWidth = (int) ((screenWidth - landingViewPadding) * activity.getResources().getDisplayMetrics().density); //(dp) [screen width - 40] * scale(dpi)
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewsItem data = items.get(position);
        ForYouNewsViewHolder viewHolder = (ForYouNewsViewHolder) holder;

        viewHolder.news = data;

        //bind news item
        Nda.setText(viewHolder.titleView, data.title);
        Nda.setText(viewHolder.sourceView, data.channelName);
        Nda.setText(viewHolder.dateView, data.relativeTime);
        // The source icon is hidden when there is no image, so a recycled card does not keep
        // another item's icon.
        if (TextUtils.isEmpty(data.channelImage)) {
            viewHolder.sourceThumbnail.setVisibility(View.GONE);
        } else {
            viewHolder.sourceThumbnail.setVisibility(View.VISIBLE);
            NewsImageHelper.loadImageInto(data.channelImage, viewHolder.sourceThumbnail, R.drawable.circle_loading, R.drawable.error_thumbnail_source);
        }
        //cap if necessary
        if (viewHolder.descriptionView.getMaxLines() == Integer.MAX_VALUE) {
            viewHolder.descriptionView.setTag(data);
            viewHolder.descriptionView.post(viewHolder.maxLinesTask);
        } else {
            Nda.setSummary(viewHolder.descriptionView, data.content, data.description);
        }

        viewHolder.updateBookmarkIcon();

        // The row view carries its item so code holding only the view can get the news item.
        holder.itemView.setTag(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.for_you_news_item, parent, false);
        // Overrides whatever width the layout declares with the width computed in the constructor.
        v.getLayoutParams().width = itemWidth;
        return new ForYouNewsViewHolder(activity, v);
    }
}
