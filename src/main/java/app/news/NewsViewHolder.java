/*
 * Row holder for a news item with a main thumbnail. The constructor finds the views and, only when
 * a listener is given, creates the more-options menu; otherwise the more button is hidden. bind
 * sets the texts, loads the thumbnail with an error image chosen by the item's view type, loads or
 * hides the source icon, and points the menu at the item.
 */
package app.news;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.imageloader.NewsImageHelper;
import app.monster.net.NewsItem;

import c.d.b.a.h.a.Nda;

import com.dravarex.monster.R;

public class NewsViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView sourceView;
    public ImageView sourceThumbView;
    public TextView dateView;
    public ImageView thumbView;
    public ImageButton moreButton;
    public NewsMoreMenu moreMenu;

    public void bind(NewsItem item) {
        Nda.setText(titleView, item.title);
        Nda.setText(sourceView, item.channelName);
        Nda.setText(dateView, item.relativeTime);

        // viewType picks the error image. Type 1 uses error_thumbnail_360_240, types 2 and 3 share
        // error_thumbnail_360_140, and type 4 uses error_thumbnail_100_70; all four share one
        // placeholder.
        switch (item.viewType) {
            case 1: {
                NewsImageHelper.loadImageInto(item.imageUrl,
                        thumbView,
                        R.drawable.image_placeholder,
                        R.drawable.error_thumbnail_360_240);
            }
            break;
            case 2:
            case 3: {
                NewsImageHelper.loadImageInto(item.imageUrl,
                        thumbView,
                        R.drawable.image_placeholder,
                        R.drawable.error_thumbnail_360_140);
            }
            break;
            case 4: {
                NewsImageHelper.loadImageInto(item.imageUrl,
                        thumbView,
                        R.drawable.image_placeholder,
                        R.drawable.error_thumbnail_100_70
                );
            }
            break;
            default: {
                // Any other view type, such as 0 or 5, goes through NewsImageHelper.loadImage,
                // which is given no placeholder or error resources here.
                NewsImageHelper.loadImage(item.imageUrl,thumbView);
            }
            break;
        }
        // An empty or null channel image removes the source icon from layout instead of showing a
        // stale or blank icon.
        if(TextUtils.isEmpty(item.channelImage)) {
            sourceThumbView.setVisibility(View.GONE);
        } else {
            sourceThumbView.setVisibility(View.VISIBLE);
            NewsImageHelper.loadImageInto(item.channelImage,
                    sourceThumbView,
                    R.drawable.circle_loading,
                    R.drawable.error_thumbnail_source);
        }
        if (moreMenu != null) {
            // Holders are recycled across items, so the menu must be repointed on every bind;
            // otherwise its actions would apply to the item shown before.
            moreMenu.newsItem = item;
        }
    }

    public NewsViewHolder(
            Activity activity,
            View view,
            NewsMoreMenu.OnMoreActionListener listener) {
        super(view);
        titleView = view.findViewById(R.id.news_title);
        sourceView = view.findViewById(R.id.news_source);
        sourceThumbView = view.findViewById(R.id.news_source_thumbnail);
        dateView = view.findViewById(R.id.news_date);
        thumbView = view.findViewById(R.id.news_thumbnail);
        moreButton = view.findViewById(R.id.news_more);
        if (listener == null) {
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
            moreMenu = new NewsMoreMenu(
                    activity,
                    moreButton,
                    listener
            );
        }
    }
}
