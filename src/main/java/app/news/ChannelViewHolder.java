/*
 * Shows one channel row and lets the user block or unblock that channel with its checkbox.
 * Blocking adds the channel's id to the shared black-list store, logs a dislike and clears the
 * allowed flag. Unblocking removes the id from that set and lets the channel recompute its allowed
 * flag. Either way the selection listener is then told, so the list can refresh.
 */
package app.news;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.settings.BlackListManager;
import app.data.settings.UserLogManager;
import app.monster.net.BlackChannel;
import app.monster.net.Blockable;
import app.monster.net.Channel;
import app.monster.net.NewsItem;

import c.d.b.a.h.a.Nda;

import com.dravarex.monster.R;

import java.util.HashSet;
import java.util.Set;

public class ChannelViewHolder extends RecyclerView.ViewHolder {
	public static final int[] channelColors = {
			R.color.channel_icon_color_1,
			R.color.channel_icon_color_2,
			R.color.channel_icon_color_3,
			R.color.channel_icon_color_4,
			R.color.channel_icon_color_5,
	};

	public BlackListManager store;
	public int iconSize;
	public TextView titleView;
	public TextView thumbnailText;
	public TextView descriptionView;
	public ImageView thumbnailView;
	public ImageButton checkbox;
	public Channel channel;
	public SelectionListener listener;

	public ChannelViewHolder(View itemView, SelectionListener listener) {
		super(itemView);

		store = BlackListManager.getInstance(itemView.getContext());

		titleView = itemView.findViewById(R.id.channel_title);
		titleView.setSelected(true);

		thumbnailText = itemView.findViewById(R.id.channel_thumbnail_text);
		descriptionView = itemView.findViewById(R.id.channel_description);
		thumbnailView = itemView.findViewById(R.id.channel_thumbnail);
		checkbox = itemView.findViewById(R.id.channel_checkbox);

		checkbox.setOnClickListener(view -> {
			// The channel is assigned when the row is bound, so clicks before that do nothing.
			if (this.channel == null) {
				return;
			}

			// A fresh BlackChannel is built on each click and used for both add and remove, so the
			// set finds a stored entry only if BlackChannel instances compare equal by id.
			final BlackChannel deadChannel = new BlackChannel(channel.id);
			//toggle check box
			if (channel.isAllowed()) {
				// The black list may not exist yet, so it is created on the first block.
				if (store.blackList == null) {
					store.blackList = new HashSet<>();
				}
				store.blackList.add(deadChannel);
				UserLogManager.getInstance(store.context).addDislike(deadChannel.channelId);
				channel.allowed = false;
				checkbox.setImageResource(R.drawable.check_box_outline_blank_grey);
			} else {
				//revive channel
				Set<Blockable<NewsItem>> blackChannels = store.blackList;
				if (blackChannels != null) {
					blackChannels.remove(deadChannel);
				}
				channel.updateAllowed(null);
				checkbox.setImageResource(R.drawable.check_box_outline_checked_grey);
			}

			//trigger refresh
			this.listener.onSelectionChanged();
		});

		// The icon size is 48dp converted to pixels for this device's density.
		iconSize = (int) Nda.dpToPx(itemView.getContext(), 48.0F);

		// The click handler above reads the listener at click time, so assigning it after
		// installing the handler still works.
		this.listener = listener;
	}

	public interface SelectionListener {
		void onSelectionChanged();
	}
}
