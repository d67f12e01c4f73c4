/*
 * RecyclerView decoration that draws the theme's list divider after each laid-out child and
 * reserves space for it. getItemOffsets adds the divider's intrinsic height below each item in a
 * vertical list, or its intrinsic width to the right in a horizontal one. onDraw then paints the
 * drawable into that gap on every pass. The orientation is checked once, at construction.
 * dividerSize only insets vertical dividers from the left and right edges.
 */
package app.news;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    public Drawable divider;
    public int orientation;
    public int dividerSize;

    /**
     * Uses the theme's list divider drawable
     */
    public DividerItemDecoration(Context context, int orientation, float dividerSize) {
        // Index 0 is the only attribute requested, listDivider. The typed array is recycled as
        // soon as the drawable has been read, because the framework pools these arrays.
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        if (orientation != LinearLayoutManager.HORIZONTAL
                && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density;
        // dividerSize arrives in dp and is converted to pixels by screen density, truncating: 16
        // dp at density 2.75 gives 44 px, and 1.5 dp at density 1.5 gives 2.25, truncated to 2 px.
        this.dividerSize = (int)((dividerSize * density));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVerticalDivider(c, parent);
        } else {
            drawHorizontalDivider(c, parent);
        }
    }

    protected void drawHorizontalDivider(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts just past the child's right margin and spans the parent's height
            // inside its padding; its width is the drawable's intrinsic width.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    protected void drawVerticalDivider(Canvas c, RecyclerView parent) {
        final int margin = dividerSize;
        // Dividers span the padded width minus dividerSize on each side. For example, a 1080 px
        // wide list with no padding and dividerSize 44 px draws from x 44 to x 1036.
        final int left = parent.getPaddingLeft() + margin;
        final int right = parent.getWidth() - parent.getPaddingRight() - margin;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
