package app.imageloader;

import androidx.recyclerview.widget.RecyclerView;

import app.news.CategoryViewHolder;

public class NewsSwipeCallback extends b.t.a.x.a_2 {

    public final SizeListener adapter;

    public NewsSwipeCallback(SizeListener listener) {
        this.adapter = listener;
    }

    @Override public boolean c() { return true; }

    @Override public boolean b() { return false; }

    @Override
    public int c(RecyclerView recyclerView,
                 RecyclerView.y viewHolder) {
        // Drag up, down, start and end; no swipe.
        return b.t.a.x.a_2.c(51, 0);
    }

    @Override public void a(final RecyclerView recyclerView, final RecyclerView.y viewHolder) {
        final b.t.a.z uiUtil = b.t.a.A.a;
        ((b.t.a.A) uiUtil).a(viewHolder.b_4);
        // The check is on SwipeableHolder but the cast is to CategoryViewHolder, so every
        // SwipeableHolder used here must be a CategoryViewHolder.
        if (viewHolder instanceof SwipeableHolder) {
            final CategoryViewHolder h = (CategoryViewHolder)viewHolder;
            h.b_4.setClickable(true);
            h.topShadow.setSelected(false);
            h.thumbnailContainer.setSelected(false);
            h.checkButton.setSelected(false);
        }
    }

    @Override
    public void b(RecyclerView.y viewHolder, int swipeDir) {

    }


    @Override
    public void a(final RecyclerView.y viewHolder, final int actionState) {
        // Any non-zero action state marks the holder selected and unclickable. The two-argument
        // a(RecyclerView, holder) override restores both.
        if (actionState != 0) {
            if (viewHolder instanceof SwipeableHolder) {
                final CategoryViewHolder h = (CategoryViewHolder)viewHolder;
                h.b_4.setClickable(false);
                h.topShadow.setSelected(true);
                h.thumbnailContainer.setSelected(true);
                h.checkButton.setSelected(true);
            }
        }

        // The holder can be null in this callback, so only this call is guarded.
        if (viewHolder != null) {
            final b.t.a.z uiUtil = b.t.a.A.a;
            ((b.t.a.A) uiUtil).b(viewHolder.b_4);
        }
    }

}
