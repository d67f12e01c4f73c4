/*
 * Lets list items be reordered by long-press drag in any direction while swipe stays off. Each
 * move passes the source and target adapter positions to the listener's onSizeChanged. Holders
 * implementing SwipeableHolder are shown as selected and unclickable from drag start until
 * clearView restores them.
 */
package app.imageloader;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.news.CategoryViewHolder;

public class NewsSwipeCallback extends ItemTouchHelper.Callback {

    public final SizeListener adapter;

    public NewsSwipeCallback(SizeListener listener) {
        this.adapter = listener;
    }

    @Override public boolean isLongPressDragEnabled() { return true; }

    @Override public boolean isItemViewSwipeEnabled() { return false; }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                 RecyclerView.ViewHolder viewHolder) {
        // Drag up, down, start and end; no swipe.
        return ItemTouchHelper.Callback.makeMovementFlags(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END, 0);
    }

    /**
     * Always returns true, so ItemTouchHelper treats every move as accepted.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        adapter.onSizeChanged(from.getAdapterPosition(), to.getAdapterPosition());
        return true;
    }

    @Override public void clearView(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof SwipeableHolder) {
            // The check uses the marker interface but the fields come from CategoryViewHolder, so
            // a marked holder must also be a CategoryViewHolder or the cast throws.
            final CategoryViewHolder h = (CategoryViewHolder)viewHolder;
            h.itemView.setClickable(true);
            h.topShadow.setSelected(false);
            h.thumbnailContainer.setSelected(false);
            h.checkButton.setSelected(false);
        }
    }

    /**
     * Left empty because isItemViewSwipeEnabled returns false and the flags allow no swipe
     * directions.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {

    }


    @Override
    public void onSelectedChanged(final RecyclerView.ViewHolder viewHolder, final int actionState) {
        // Any non-zero action state marks the holder selected and unclickable. The two-argument
        // clearView(RecyclerView, holder) override restores both.
        if (actionState != 0) {
            if (viewHolder instanceof SwipeableHolder) {
                final CategoryViewHolder h = (CategoryViewHolder)viewHolder;
                h.itemView.setClickable(false);
                h.topShadow.setSelected(true);
                h.thumbnailContainer.setSelected(true);
                h.checkButton.setSelected(true);
            }
        }

        // When the drag ends, the holder passed in can be null, and super is then skipped.
        if (viewHolder != null) {
            super.onSelectedChanged(viewHolder, actionState);
        }
    }

}
