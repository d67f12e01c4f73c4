/*
 * Row holder for an RSS feed entry: a title, a thumbnail with overlay text, and a checkbox-style
 * action button that shows whether the feed is featured.
 */
package app.news;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.monster.net.RssFeed;

import com.dravarex.monster.R;

public class RssFeedHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView thumbnailTextView;
    public ImageView thumbnailView;
    public ImageButton actionButton;

    public final int[] bgColors = {
            R.color.rss_bgcolor_1,
            R.color.rss_bgcolor_2,
            R.color.rss_bgcolor_3,
            R.color.rss_bgcolor_4,
            R.color.rss_bgcolor_5
    };

    public void onActionClick(View view) {
        // The clicked view must carry its RssFeed as its tag. Hidden feeds always become featured;
        // other feeds flip, e.g. featured false becomes true and a second click makes it false
        // again. The checkbox icon is then redrawn to match.
        RssFeed feed = (RssFeed) view.getTag();
        feed.featured = feed.hidden || !feed.featured;
        updateCheckbox(feed);
    }

    public final void updateCheckbox(RssFeed feed) {
        if(feed.featured) {
            actionButton.setImageResource(R.drawable.check_box_outline_checked);
        } else {
            actionButton.setImageResource(R.drawable.check_box_outline_blank);
        }
    }

    public RssFeedHolder(View view) {
        super(view);
        titleView = view.findViewById(R.id.category_title);
        thumbnailTextView = view.findViewById(R.id.category_thumbnail_text);
        thumbnailView = view.findViewById(R.id.category_thumbnail);
        actionButton = view.findViewById(R.id.category_action_button);
    }
}
