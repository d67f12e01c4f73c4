/*
 * Grid adapter that shows the RSS feeds in AppSetting.channels as tiles. Each tile has a title,
 * its first letter over a colour picked from the feed id, and an action button. The adapter holds
 * the same list object as the settings. A swap in onSizeChanged therefore reorders the stored
 * channels directly, and then an AppSetting save is scheduled. editMode decides whether the button
 * is a plain menu icon or a checkbox bound to the feed. The Activity is held weakly, and clicks
 * and saves are skipped once it is gone.
 */
package app.feed.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import c.d.b.a.h.a.Nda;

import app.news.RssFeedHolder;
import app.imageloader.NewsImageHelper;
import app.imageloader.SizeListener;
import app.data.settings.AppSetting;
import app.monster.net.RssFeed;

import com.dravarex.monster.R;
import com.dravarex.monster.RSSChannelSettingActivity;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class ChannelGridAdapter extends RecyclerView.Adapter implements SizeListener {
    public List<RssFeed> channels;
    public boolean editMode = false;
    public WeakReference<Activity> activityRef;

    public ChannelGridAdapter(Activity context, AppSetting settings) {
        this.activityRef = new WeakReference<>(context);
        // The same list as the settings, not a copy, so changes here are what scheduleSave
        // persists.
        this.channels = settings.channels;
    }

    @Override
    public void onSizeChanged(int fromPosition, int toPosition) {
        Collections.swap(channels, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        Activity activity = activityRef.get();
        if (activity != null) {
            AppSetting.getInstance(activity).scheduleSave();
        }
    }

    @Override
    public int getItemViewType(final int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_grid_item, parent, false);
        switch (viewType) {
            case 0:
                return new RssFeedHolder(view);
            default:
                // Only view type 0 is ever returned by getItemViewType.
                throw new IllegalStateException("Invalid view type: " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder.getItemViewType() == 0) {
            if (viewHolder instanceof RssFeedHolder) {
                RssFeedHolder holder = (RssFeedHolder) viewHolder;
                RssFeed feed = channels.get(position);
                boolean selected = editMode;
                Nda.setText(holder.titleView, feed.name);
                // feed.name must be non-empty or substring(0, 1) throws.
                Nda.setText(holder.thumbnailTextView, feed.name.substring(0, 1));
                // The remainder can be negative, so abs keeps the index in range: for a hash of -7
                // and 5 colours, -7 % 5 is -2, giving index 2. The same id always maps to the same
                // colour.
                int bg = holder.bgColors[Math.abs(feed.id.hashCode() % holder.bgColors.length)];
                NewsImageHelper.loadColorImage(bg, holder.thumbnailView, -1, -1, null);
                // Outside edit mode the tag and listener are cleared, so a recycled holder does
                // not keep the feed from an earlier binding.
                if (!selected) {
                    holder.actionButton.setImageResource(R.drawable.menu);
                    holder.actionButton.setTag(null);
                    holder.actionButton.setOnClickListener(null);
                } else {
                    holder.updateCheckbox(feed);
                    // The tag carries the feed for holder.onActionClick to use.
                    holder.actionButton.setTag(feed);
                    holder.actionButton.setOnClickListener(view -> holder.onActionClick(view));
                }
            }
            // Tapping the whole row opens the channel editor for the feed at the holder's current
            // position, so a dragged tile opens the feed it shows.
            viewHolder.itemView.setOnClickListener(view -> {
                RssFeed feed = channels.get(viewHolder.getAdapterPosition());
                Activity activity = activityRef.get();
                if (activity != null) {
                    RSSChannelSettingActivity.startEditor(activity, null, feed);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }


}
