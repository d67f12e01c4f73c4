/*
 * Supplies view types, holders and binding for one kind of feed item; through isViewType an
 * adapter learns which types the factory owns.
 */
package app.feed.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemFactory<T> {
    void destroy();
    int getItemViewType(int position);
    RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType);
    void bindViewHolder(RecyclerView.ViewHolder holder, T item);
    boolean isViewType(int viewType);
}
