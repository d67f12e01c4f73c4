package app.shimmer;

import android.animation.ValueAnimator;

import io.supercharge.shimmerlayout.ShimmerLayout;

/** 
 *  闪光动画偏移量更新监听器
 */
public class ShimmerAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

  public final ShimmerLayout layout;
  public final int offsetStart;
  public final int offsetEnd;

  public ShimmerAnimatorListener(final ShimmerLayout shimmerLayout, final int offsetStart, final int offsetEnd) {
    this.layout = shimmerLayout;
    this.offsetStart = offsetStart;
    this.offsetEnd = offsetEnd;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    // getAnimatedValue must be an Integer, or this cast throws.
    ShimmerLayout.a(layout, offsetStart + (Integer) animation.getAnimatedValue());

    // Skips invalidate when the result plus offsetEnd is negative. For example, with start -300,
    // value 100 and end 150 the sum is -50, so no redraw happens.
    if (ShimmerLayout.a(layout) + offsetEnd < 0)
      /** 
       *  偏移量在可见范围之外时不重绘
       */
      return;

    layout.invalidate();
  }

}
