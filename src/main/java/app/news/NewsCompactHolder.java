/*
 * Row holder for a news item with no main thumbnail. The constructor looks up the title, source,
 * source icon, date and more button, and bind fills them from a NewsItem. A more-options menu is
 * created only when a listener is passed. Otherwise the button is hidden and moreMenu stays null.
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

public class NewsCompactHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView sourceView;
    public ImageView sourceThumbView;
    public TextView dateView;
    public ImageButton moreButton;
    public NewsMoreMenu moreMenu;

    public void bind(NewsItem item) {
        Nda.setText(titleView, item.title);
        Nda.setText(sourceView, item.channelName);
        Nda.setText(dateView, item.relativeTime);
        // An empty or null channel image removes the source icon from layout with GONE. Otherwise
        // the icon is shown and loaded with a loading circle placeholder and a source error image.
        if (TextUtils.isEmpty(item.channelImage)) {
            sourceThumbView.setVisibility(View.GONE);
        } else {
            sourceThumbView.setVisibility(View.VISIBLE);
            NewsImageHelper.loadImageInto(item.channelImage,
                    sourceThumbView,
                    R.drawable.circle_loading,
                    R.drawable.error_thumbnail_source);
        }
        if (moreMenu != null) {
            // The menu is created once per holder but holders are reused across rows, so each bind
            // repoints it, and its actions then apply to the row currently shown.
            moreMenu.newsItem = item;
        }
    }

    public NewsCompactHolder(Activity activity,
                             View view,
                             NewsMoreMenu.OnMoreActionListener listener) {
        super(view);
        titleView = view.findViewById(R.id.news_title);
        sourceView = view.findViewById(R.id.news_source);
        sourceThumbView = view.findViewById(R.id.news_source_thumbnail);
        dateView = view.findViewById(R.id.news_date);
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
