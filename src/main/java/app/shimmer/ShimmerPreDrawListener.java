package app.shimmer;

import android.view.ViewTreeObserver;

import io.supercharge.shimmerlayout.ShimmerLayout;

@SuppressWarnings("unused")
public class ShimmerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

  public final ShimmerLayout layout;

  public ShimmerPreDrawListener(final ShimmerLayout shimmerLayout) {
    this.layout = shimmerLayout;
  }

  @Override
  public boolean onPreDraw() {
    // The listener removes itself first so it runs once, and returning true lets that frame draw.
    layout.getViewTreeObserver().removeOnPreDrawListener(this);
    layout.c();
    return true;
  }
  
}
