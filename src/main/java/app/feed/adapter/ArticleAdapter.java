/*
 * RecyclerView adapter that shows NewsItem rows through an ItemFactory, followed by at most one
 * extra trailing row drawn by LoadingItemFactory. That row appears when isLoading or showFooter is
 * true. Its view type is the footer code 1235 if showFooter is set and the loading code 1234
 * otherwise. Item clicks go to the single listener passed in.
 */
package app.feed.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.monster.net.ErrorCode;
import app.monster.net.NewsItem;

import java.util.List;

public class ArticleAdapter extends RecyclerView.Adapter {
    public boolean isLoading = false;
    public List<NewsItem> items;
    public ItemFactory<NewsItem> itemDelegate;
    public LoadingItemFactory footerDelegate;
    public ErrorCode loadingType;
    public View.OnClickListener itemClickListener;
    public boolean showFooter = false;
    public ErrorCode footerType;

    public ArticleAdapter(List<NewsItem> items, View.OnClickListener clickListener, ItemFactory<NewsItem> delegate) {
        this.items = items;
        this.itemDelegate = delegate;
        this.itemClickListener = clickListener;
        footerDelegate = new LoadingItemFactory();
        // These codes must match the literal 1234 and 1235 checks in onCreateViewHolder and
        // onBindViewHolder, and the item factory must not use these view types.
        loadingType = new ErrorCode(1234);
        footerType = new ErrorCode(1235);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= items.size()) {
            // Positions at or beyond the data size can only be the extra trailing row.
            return showFooter ? footerType.code : loadingType.code;
        } else {
            return itemDelegate.getItemViewType(position);
        }
    }

    public void clearLoading() {
        if (isLoading) {
            // With 10 items and isLoading true, getItemCount is 11, so the loading row at index 10
            // is the one reported as removed.
            notifyItemRemoved(getItemCount() - 1);
        }
        isLoading = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder;
        // view types 1234 and 1235 are the extra row shown after the items
        if (viewType == 1234 || viewType == 1235) {
            holder = footerDelegate.createViewHolder(parent, viewType);
        } else {
            holder = itemDelegate.createViewHolder(parent, viewType);
            // Only data rows get the click listener; the trailing row does not.
            holder.itemView.setOnClickListener(itemClickListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 1234 || holder.getItemViewType() == 1235) {
            footerDelegate.bindViewHolder(holder, holder.getItemViewType() == footerType.code ? footerType : loadingType);
        } else {
            itemDelegate.bindViewHolder(holder, items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        int count = items == null ? 0 : items.size();
        // For example, 10 items with either flag set gives 11 rows, while getDataCount still
        // reports 10.
        return (isLoading || showFooter) ? (count + 1) : count;
    }

    public int getDataCount() {
        return items == null ? 0 : items.size();
    }
}
