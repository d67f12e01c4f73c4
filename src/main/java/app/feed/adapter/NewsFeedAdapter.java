/*
 * Creates and binds news rows for an ItemFactory using five layouts. getItemViewType picks a
 * layout the first time it meets an item with viewType 0 and writes the choice back into the item,
 * so later calls return it directly. The first row is moved to the first item with an image and
 * gets the large first-item layout. Later image items get a big layout only when none of the three
 * rows before is big, alternating cover and no-cover through coverState; the rest get small or
 * no-thumbnail layouts. Because types are stored and reused, results depend on earlier positions
 * being asked first.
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

import java.util.Collections;
import java.util.List;

public class NewsFeedAdapter implements ItemFactory<NewsItem> {

    public Activity activity;
    public List<NewsItem> items;
    public NewsMoreMenu.OnMoreActionListener listener;

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, NewsItem item) {
        NewsItem itemData = (NewsItem) item;

        if (viewHolder instanceof NewsViewHolder) {
            ((NewsViewHolder) viewHolder).bind(itemData);
        } else if (viewHolder instanceof NewsCompactHolder) {
            ((NewsCompactHolder) viewHolder).bind(itemData);
        }
        viewHolder.itemView.setTag(itemData);
    }

    @Override
    public int getItemViewType(int position) {
        // A non-zero type was settled earlier and is returned unchanged; only type 0 items are
        // worked out below.
        int viewType = items.get(position).viewType;
        boolean addHeader = viewType == 0;
        if (!addHeader) {
            return items.get(position).viewType;
        }

        // The first time position 0 is asked, the first item with an image is swapped to the
        // front, so the list order itself changes here.
        if (position == 0) {
            //first item, find first image
            boolean foundImage = false;
            for (int i = 0; i < (items == null ? 0 : items.size()); i++) {
                if (!TextUtils.isEmpty(items.get(i).imageUrl)) {
                    if (i != 0) {
                        Collections.swap(items, 0, i);
                    }

                    foundImage = true;
                    break;
                }
            }

            if (foundImage) {
                // For example, with items [text, text, image] the item at index 2 swaps to 0 and
                // gets type 2, and coverState 3 makes the next big image use the cover layout.
                setItemType(0, 2);
                coverState = 3; //next image item gets the cover layout
            } else {
                // With no image anywhere the first row uses the no-thumbnail layout, and
                // coverState keeps its current value.
                setItemType(0, 5);
            }
        } else {
            //non first item
            if (!TextUtils.isEmpty(items.get(position).imageUrl)) {
                //NOTE: recentImage check is done before coverState
                //Do not show 2 big images within 3 items
                boolean recentImage = false;
                int range = 3;
                // Looks back at most three rows, so position 5 checks 2 to 4. Rows still at type 0
                // count as having no big image, which is why earlier positions must be typed
                // first.
                int minIndex = Math.max(0, position - range);
                for (int i = minIndex; i < position; i++) {
                    int type = items.get(i).viewType;
                    // Types 1, 2 and 3 are the big layouts; type 4 (small) and 5 (no thumbnail) do
                    // not block a big image.
                    if (type == 1 || type == 3 || type == 2) {
                        recentImage = true;
                        break;
                    }
                }

                if (recentImage) {
                    //small thumbnail
                    items.get(position).viewType = 4;
                } else {
                    //has image
                    if (coverState == 3) {
                        //big thumbnail with cover
                        coverState = 1;
                        // coverState flips between 3 and 1 on each big image, so consecutive big
                        // images alternate cover (type 1) and no cover (type 3).
                        items.get(position).viewType = 1;
                    } else {
                        //big thumbnail without cover
                        coverState = 3;
                        items.get(position).viewType = 3;
                    }
                }
            } else {
                //no image
                items.get(position).viewType = 5;
            }
        }

        return items.get(position).viewType;
    }
    public final void setItemType(int position, int viewType) {
        // The type is stored in the item itself, so it survives rebinding and later calls skip the
        // decision.
        items.get(position).viewType = viewType;
    }
    //first item without image is coverState 1

    public int coverState = 1;

    public NewsFeedAdapter(Activity activity, List<NewsItem> items, NewsMoreMenu.OnMoreActionListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        RecyclerView.ViewHolder viewHolder;
        //viewType from getItemViewType
        switch (viewType) {
            // Types 1 to 4 use NewsViewHolder and 5 uses NewsCompactHolder; bindViewHolder picks the
            // bind call by holder class.
            case 1: {
                v = inflater.inflate(R.layout.news_item_big_thumbnail_cover, parent, false);
                viewHolder = new NewsViewHolder(activity, v, listener);
                break;
            }
            case 2: {
                v = inflater.inflate(R.layout.news_item_big_thumbnail_no_cover_first_item, parent, false);
                viewHolder = new NewsViewHolder(activity, v, listener);
                break;
            }
            case 3: {
                v = inflater.inflate(R.layout.news_item_big_thumbnail_no_cover, parent, false);
                viewHolder = new NewsViewHolder(activity, v, listener);
                break;
            }
            case 4: {
                v = inflater.inflate(R.layout.news_item_small, parent, false);
                viewHolder = new NewsViewHolder(activity, v, listener);
                break;
            }
            case 5: {
                v = inflater.inflate(R.layout.news_item_small_no_thumbnail, parent, false);
                viewHolder = new NewsCompactHolder(activity, v, listener);
                break;
            }
            // Any type outside 1 to 5 throws, matching the set isViewType accepts.
            default: throw new IllegalStateException("Unknown view type: " + viewType);
        }

        return viewHolder;
    }

    @Override
    public boolean isViewType(int viewType) {
        // Accepts exactly the types createViewHolder can build.
        return viewType == 1 || viewType == 2 || viewType == 3 || viewType == 4 || viewType == 5;
    }

    @Override
    public void destroy() {
        // Only the activity reference is dropped; items and listener stay set.
        activity = null;
    }
}
