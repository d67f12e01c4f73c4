/*
 * Creates and binds news rows with only two layouts. Items with an image URL use the
 * small-thumbnail layout in a NewsViewHolder, and the rest use the no-thumbnail layout in a
 * NewsCompactHolder. The type is computed from imageUrl on every call and is never stored, so,
 * unlike NewsFeedAdapter, the list is not reordered or changed.
 */
package app.feed.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.monster.net.NewsItem;
import app.news.NewsCompactHolder;
import app.news.NewsMoreMenu;
import app.news.NewsViewHolder;

import com.dravarex.monster.R;

import java.util.List;

public class SmallNewsAdapter implements ItemFactory<NewsItem> {
    public Activity activity;
    public List<NewsItem> items;
    public NewsMoreMenu.OnMoreActionListener listener;

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, NewsItem item) {
        NewsItem itemData = (NewsItem) item;

        // The bind call is chosen by holder class, so each holder gets the bind its class defines.
        if (viewHolder instanceof NewsViewHolder) {
            ((NewsViewHolder) viewHolder).bind(itemData);
        } else if (viewHolder instanceof NewsCompactHolder) {
            ((NewsCompactHolder) viewHolder).bind(itemData);
        }
        // The row view carries its item so code holding only the view can get the news item.
        viewHolder.itemView.setTag(itemData);

    }

    @Override
    public int getItemViewType(int position) {
        // 2345 and 2346 have to match across getItemViewType, createViewHolder and isViewType;
        // changing one means changing all three.
        if (!TextUtils.isEmpty(items.get(position).imageUrl))
            return 2345;
        return 2346;
    }

    public SmallNewsAdapter(Activity activity, List<NewsItem> items, NewsMoreMenu.OnMoreActionListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case 2345: {
                v = inflater.inflate(R.layout.news_item_small, parent, false);
                viewHolder = new NewsViewHolder(activity, v, listener);
                break;
            }
            case 2346: {
                v = inflater.inflate(R.layout.news_item_small_no_thumbnail, parent, false);
                viewHolder = new NewsCompactHolder(activity, v, listener);
                break;
            }
            // Any type other than 2345 or 2346 throws.
            default: throw new IllegalStateException("Unknown view type: " + viewType);
        }

        return viewHolder;
    }

    @Override
    public boolean isViewType(int viewType) {
        return viewType == 2345 || viewType == 2346;
    }

    @Override
    public void destroy() {
        // Only the activity reference is dropped; items and listener stay set.
        activity = null;
    }
}
