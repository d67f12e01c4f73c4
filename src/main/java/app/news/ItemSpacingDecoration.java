package app.news;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Add specified values to add spaces in-between items in a RecyclerView.
 * Values must be in px unit and are given in the order top, right, bottom, left.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
	public int left;
	public int top;
	public int right;
	public int bottom;

	/**
	 * Takes the arguments in top, right, bottom, left order.
	 */
	public ItemSpacingDecoration(int top, int right, int bottom, int left) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(0, 0, 0, 0);
		// Rect.set takes left, top, right, bottom. Every item gets the same offsets, first and
		// last included.
		outRect.set(left, top, right, bottom);
	}
}
