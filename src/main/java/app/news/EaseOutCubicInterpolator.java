package app.news;

import android.view.animation.Interpolator;

public final class EaseOutCubicInterpolator implements Interpolator {
	@Override
	public float getInterpolation(float input) {
		// f(0) = 0 and f(1) = 1, with a fast start. Example: f(0.5) = 0.875.
		return (input - 1) * (input - 1) * (input - 1) + 1;
	}
}
