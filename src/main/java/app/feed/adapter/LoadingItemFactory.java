/*
 * Factory for the feed's footer rows. It owns view types 1234 and 1235 and inflates a loading row
 * or a no-more-items row for them. Binding and destroy do nothing, and getItemViewType returns 0
 * for every position, so the type must be chosen elsewhere.
 */
package app.feed.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dravarex.monster.R;

import app.monster.net.ErrorCode;
import app.news.EmptyHolder;
import app.news.EmptyViewHolder;

public class LoadingItemFactory implements ItemFactory<ErrorCode> {

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    // 1234: loading item, 1235: no more items.
    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // 1234 inflates the loading row and 1235 the no-more-items row.
        if (viewType == 1234) {
            View view = inflater.inflate(R.layout.news_loading_last_item, parent, false);
            return new EmptyViewHolder(view);

        } else if (viewType == 1235) {
            View view = inflater.inflate(R.layout.news_no_more_view, parent, false);
            return new EmptyHolder(view);
        }
        // Any other type yields no holder.
        return null;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, ErrorCode item) {

    }

    @Override
    public boolean isViewType(int viewType) {
        return viewType == 1234 ||
                viewType == 1235;
    }

    @Override
    public void destroy() {

    }
}
