package app.news.feed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dravarex.monster.R;

public class ThumbnailAnimator implements Runnable {

  public final ForYouFragment fragment;

  public ThumbnailAnimator(ForYouFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    /* Skip when the selected news has no thumbnail image. */
    if (ForYouFragment.getSelectedNews(fragment) != null) {
      if (ForYouFragment.getSelectedNews(fragment).imageUrl == null) {
        return;
      }
    }

    /* Get the view to be animated. */
    View view = ForYouFragment.getThumbnailLayoutManager(fragment).findViewByPosition(ForYouFragment.getCurrentPosition(fragment));
    // Nothing is animated when getActivity() or the item view at the current position is null.
    if (fragment.getActivity() == null || view == null) {
      return;
    }

    /* Get the thumbnail image view and clear its existing effect. */
    View image = view.findViewById(R.id.news_thumbnail);
    // Clears any earlier animation so that effects do not stack.
    image.clearAnimation();

    /* Load the animation. */
    Animation animation = null;
    // Math.random() is in [0,1), so the case is 0 to 3, for example 0.99 × 4 gives 3. Every case
    // assigns an animation.
    switch ((int) (Math.random() * 4)) {
      case 0:
        animation = AnimationUtils
            .loadAnimation(fragment.getActivity(), R.anim.scale_up_left_top_corner);
        break;
      case 1:
        animation = AnimationUtils
            .loadAnimation(fragment.getActivity(), R.anim.scale_up_left_bottom_corner);
        break;
      case 2:
        animation = AnimationUtils
            .loadAnimation(fragment.getActivity(), R.anim.scale_up_right_top_corner);
        break;
      case 3:
        animation = AnimationUtils
            .loadAnimation(fragment.getActivity(), R.anim.scale_up_right_bottom_corner);
    }

    /* Play the animation. */
    animation.setFillAfter(true);
    image.startAnimation(animation);
  }
}
