/*
 * Binds channels to rows showing a title, a description, a round thumbnail and a check box that
 * reflects whether the channel is allowed. Channels without an image URL get a coloured circle
 * from ChannelViewHolder.channelColors, with the title's first letter on top. The others load
 * their URL through Glide, cropped to a circle at the holder's icon size. Every holder is built
 * with changeListener, which only sets dirty, so the owner can read dirty to learn that some
 * selection changed.
 */
package app.feed.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import c.d.b.a.h.a.Nda;

import app.imageloader.NewsImageHelper;
import app.monster.net.AppLogger;
import app.monster.net.Channel;
import app.news.ChannelViewHolder;

import com.dravarex.monster.R;

import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter {
    /**
     * Only changeListener sets this, always to true, and nothing in this adapter clears it;
     * resetting is left to the owner.
     */
    public boolean dirty = false;
    public List<Channel> channels;
    public ChannelViewHolder.SelectionListener changeListener = () -> {
        dirty = true;
    };
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChannelViewHolder) {
            ChannelViewHolder channelHolder = (ChannelViewHolder) holder;
            Channel current = channels.get(position);
            // Stored on the holder so the holder's own code can reach the channel this row shows.
            channelHolder.channel = current;
            Nda.setText(channelHolder.titleView, channelHolder.channel.title);
            Nda.setText(channelHolder.descriptionView, channelHolder.channel.description);
            if (TextUtils.isEmpty(channelHolder.channel.getImageUrl())) {
                //Background picked by the title length
                int color = ChannelViewHolder.channelColors[channelHolder.channel.title.length() % 5];
                NewsImageHelper.loadColorImage(color, channelHolder.thumbnailView, channelHolder.iconSize, channelHolder.iconSize, RequestOptions.circleCropTransform());
                if (channelHolder.channel.title.length() > 0) {
                    Nda.setText(channelHolder.thumbnailText, String.valueOf(channelHolder.channel.title.charAt(0)));
                    channelHolder.thumbnailText.setVisibility(View.VISIBLE);
                } else {
                    channelHolder.thumbnailText.setVisibility(View.GONE);
                }
            } else {
                String url = channelHolder.channel.getImageUrl();
                ImageView thumbnailView = channelHolder.thumbnailView;
                int iconSize = channelHolder.iconSize;
                // The load is skipped when NewsImageHelper reports the view's activity as gone, so
                // no request is started for a dead screen.
                if (thumbnailView != null && !NewsImageHelper.isActivityGone(thumbnailView.getContext())) {
                    if (url == null) {
                        AppLogger.config(null, "Cannot load image with null url");
                        thumbnailView.setImageDrawable(null);
                    } else {
                        // RESOURCE caches the transformed result on disk, override fixes the
                        // request to an iconSize square, and dontAnimate shows the image without a
                        // transition when rows are rebound.
                        Nda.glide(thumbnailView).load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE).override(iconSize, iconSize).placeholder(R.drawable.image_placeholder)
                                .error(R.drawable.error_thumbnail_source).apply(RequestOptions.circleCropTransform()).dontAnimate().into(thumbnailView);
                    }
                }
                // The letter overlay belongs only to the colour fallback, so it is hidden here;
                // otherwise a recycled row would keep the previous channel's letter.
                channelHolder.thumbnailText.setVisibility(View.GONE);
            }
            // The box image is set in both cases, so a recycled row always shows this channel's
            // state.
            if (channelHolder.channel.isAllowed()) channelHolder.checkbox.setImageResource(R.drawable.check_box_outline_checked_grey);
            else channelHolder.checkbox.setImageResource(R.drawable.check_box_outline_blank_grey);
        }
    }

    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.channel_item, parent, false);
        return new ChannelViewHolder(v, changeListener);
    }
}
