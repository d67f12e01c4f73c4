/*
 * Reports the adapter position of the view a SnapHelper would snap to, but only when it differs
 * from the position last reported.
 */
package app.news;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.SnapHelper;

/**
 * A scroll listener for RecyclerView to notify changes to the snap view.
 */
public class SnapScrollListener extends RecyclerView.OnScrollListener {
	public int lastSnapPosition = -1;
	/**
	 * Only the constructor sets this, so its value decides which of the two callbacks dispatches.
	 */
	public int scrollState;

	public SnapHelper snapHelper;
	public SnapListener listener;

	public interface SnapListener {
		void onSnapped(int position);
	}

	public SnapScrollListener(SnapHelper snapHelper, int scrollState, SnapListener listener) {
		this.snapHelper = snapHelper;
		this.scrollState = scrollState;
		this.listener = listener;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		//fling event
		if (scrollState == RecyclerView.SCROLL_STATE_SETTLING && newState == RecyclerView.SCROLL_STATE_IDLE) {
			dispatchSnap(recyclerView);
		}
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		//drag event
		if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
			dispatchSnap(recyclerView);
		}
	}

	public final void dispatchSnap(RecyclerView recyclerView) {
		final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		// A missing layout manager or snap view yields NO_POSITION (−1). Because lastSnapPosition
		// starts at −1, this is not reported until a real position has been seen.
		int snapPosition = RecyclerView.NO_POSITION;

		if (layoutManager != null) {
			View view = snapHelper.findSnapView(layoutManager);
			if (view != null) {
				snapPosition = layoutManager.getPosition(view);
			}
		}

		if (lastSnapPosition != snapPosition) {
			listener.onSnapped(snapPosition);
			lastSnapPosition = snapPosition;
		}
	}
}
