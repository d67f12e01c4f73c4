/*
 * Manages an error view and a shimmering loading placeholder inside one container. Each view must
 * first be inflated from a layout id, which does not attach it. The show methods then add it to
 * the container, and hide or reset take it out again. reset also drops every reference, including
 * the container, so inflating afterwards needs a new instance.
 */
package app.news;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import c.d.b.a.h.a.Nda;

import com.dravarex.monster.R;

import io.supercharge.shimmerlayout.ShimmerLayout;

public class PlaceholderManager {
	public ViewGroup container;
	public View errorView;
	public View.OnClickListener errorClickListener;
	public View placeholderView;
	public ShimmerLayout shimmerLayout;

	//use this if we don't want to handle any click event on the whole layout
	public PlaceholderManager(ViewGroup container) {
		this.container = container;
	}

	public PlaceholderManager(ViewGroup container,
							  View.OnClickListener errorClickListener) {
		this.container = container;
		this.errorClickListener = errorClickListener;
	}

	public void inflateError(int resId) {
		// The view is inflated without attaching, with the container used only to supply layout
		// params.
		errorView = LayoutInflater.from(container.getContext()).inflate(resId, container, false);
		//optional click event for error view
		errorView.setOnClickListener(errorClickListener);
	}

	public void showError() {
		if (errorView == null) {
			return;
		}

		// Detaching first lets showError be called repeatedly without adding the view twice.
		Nda.removeFromParent(errorView);
		container.addView(errorView);
	}

	public void reset() {
		Nda.removeFromParent(errorView);
		hideShimmer();

		container = null;
		errorView = null;
		errorClickListener = null;
		placeholderView = null;
		shimmerLayout = null;
	}

	public void inflateShimmer(int resId) {
		placeholderView = LayoutInflater.from(container.getContext()).inflate(resId, container, false);
		// The inflated layout must contain a view with id shimmer_layout; if it is missing,
		// showShimmer and hideShimmer both return early.
		shimmerLayout = placeholderView.findViewById(R.id.shimmer_layout);
	}

	public void showShimmer() {
		if (shimmerLayout == null || placeholderView == null) {
			return;
		}

		//ensure there is only one shimmer placeholder view in the view hierarchy
		hideShimmer();

		//show on top of everything else
		container.addView(placeholderView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		//start animation
		shimmerLayout.setShimmerColor(ContextCompat.getColor(shimmerLayout.getContext(), R.color.background_transparent));
		// A mask width of 1.0 sweeps the highlight across the full width of the layout.
		shimmerLayout.setMaskWidth(1.0f);
		shimmerLayout.startShimmerAnimation();
	}

	public void hideShimmer() {
		if (shimmerLayout == null || placeholderView == null) {
			return;
		}
		shimmerLayout.stopShimmerAnimation();
		Nda.removeFromParent(placeholderView);
	}
}
