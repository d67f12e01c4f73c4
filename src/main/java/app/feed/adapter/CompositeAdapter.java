/*
 * RecyclerView adapter over a mixed list: String entries show as title rows, and NewsItem entries
 * are handed to an ItemFactory. getItemViewType maps a String to 1234 and a NewsItem to the
 * factory's type for position - 1. onCreateViewHolder first offers each type to the factory and
 * attaches the shared click listener to factory holders; any type the factory does not claim gets
 * an inflated TitleViewHolder. onBindViewHolder reads the type back from the holder, sets the
 * title text or passes the NewsItem to the factory. The activity is held weakly.
 */
package app.feed.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import c.d.b.a.h.a.Nda;

import app.monster.net.NewsItem;
import app.news.TitleViewHolder;

import com.dravarex.monster.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CompositeAdapter extends RecyclerView.Adapter {

    public WeakReference<Activity> activityRef;
    /**
     * The rows actually displayed; the count, the type lookup and binding all read this list, not
     * newsItems.
     */
    public List<Object> items;
    public List<NewsItem> newsItems;
    public ItemFactory<NewsItem> factory;
    public View.OnClickListener clickListener;

    public CompositeAdapter(Activity activity, List<NewsItem> newsItems,
            ItemFactory<NewsItem> factory, View.OnClickListener listener) {
        activityRef = new WeakReference<>(activity);
        items = new ArrayList<>();
        this.newsItems = newsItems;
        this.factory = factory;
        this.clickListener = listener;
    }

    // View type 1234 marks title items.
    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof String) {
            return 1234;
        } else if (item instanceof NewsItem) {
            // The factory is asked about the previous index; for example, a NewsItem at row 3
            // takes the factory's type for 2.
            return factory.getItemViewType(position - 1);
        } else {
            // Entries that are neither String nor NewsItem get -1; it becomes a title holder
            // unless the factory claims it.
            return -1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        // Only holders made by the factory get the click listener.
        if (factory.isViewType(viewType)) {
            RecyclerView.ViewHolder viewHolder = factory.createViewHolder(parent, viewType);
            viewHolder.itemView.setOnClickListener(clickListener);
            return viewHolder;
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.indicator_item, parent, false);
            return new TitleViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // itemType is read from holder.getItemViewType().
        int itemType = holder.getItemViewType();
        // 1234 rows hold a String at the same position in items.
        if (itemType == 1234) {
            TitleViewHolder th = (TitleViewHolder) holder;
            String title = (String) items.get(position);
            Nda.setText(th.titleView, title);
        }

        // Factory-owned types are bound with the entry cast to NewsItem.
        if (factory.isViewType(itemType)) {
            factory.bindViewHolder(holder, (NewsItem) items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Zero when items is null.
        return items == null ? 0 : items.size();
    }
}
