/*
 * Extends ChangeBounds so that, along with the bounds change, the target's background becomes a
 * RoundRectDrawable whose color and corner radius animate from the configured start values to the
 * configured end values. The capture methods record these configured values, not values read from
 * the view, and only for views that have a size. createAnimator joins the bounds, radius and color
 * animators in one AnimatorSet with the given duration and a fast-out-slow-in curve. Entering
 * slides the children of a ViewGroup target up and fades them in; leaving fades them out and drops
 * them.
 */
package app.imageloader;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.transition.ChangeBounds;
import android.transition.TransitionValues;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

public class RoundRectTransition extends ChangeBounds {
    public int startColor = 0;
    public int endColor = 0;
    /**
     * Radii are kept as ints and become floats only when the drawable is created and animated.
     */
    public int startCornerRadius = 0;
    public int endCornerRadius = 0;
    public boolean entering = false;
    public long duration;

    public RoundRectTransition(int startColor,
                               int endColor,
                               int startCornerRadius,
                               int endCornerRadius,
                               boolean entering,
                               long duration) {
        super();
        this.duration = duration;
        this.startColor = startColor;
        this.endColor = endColor;
        this.startCornerRadius = startCornerRadius;
        this.endCornerRadius = endCornerRadius;
        this.entering = entering;
    }

    private static final String PROPNAME_COLOR = "color";
    private static final String PROPNAME_CORNER_RADIUS = "cornerRadius";
    public static final String[] TRANSITION_PROPERTIES = {
            PROPNAME_COLOR,
            PROPNAME_CORNER_RADIUS
    };

    @Override
    public String[] getTransitionProperties() {
        return TRANSITION_PROPERTIES;
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        super.captureEndValues(transitionValues);

        View target = transitionValues.view;
        // A view with no width or height gets no color or radius entry. createAnimator then
        // returns null for that pair.
        if (target.getWidth() <= 0 || target.getHeight() <= 0) {
            return;
        }

        transitionValues.values.put(PROPNAME_COLOR, endColor);
        transitionValues.values.put(PROPNAME_CORNER_RADIUS, endCornerRadius);
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        super.captureStartValues(transitionValues);

        View target = transitionValues.view;
        if (target.getWidth() <= 0 || target.getHeight() <= 0) {
            return;
        }

        transitionValues.values.put(PROPNAME_COLOR, startColor);
        transitionValues.values.put(PROPNAME_CORNER_RADIUS, startCornerRadius);
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        Animator changeBoundsAnim = super.createAnimator(sceneRoot, startValues, endValues);
        // Without both snapshots and a bounds animator there is nothing to combine, so nothing
        // runs at all, not even the color change.
        if (startValues == null || endValues == null || changeBoundsAnim == null) {
            return null;
        }
        Integer startColor = (Integer) startValues.values.get(PROPNAME_COLOR);
        Integer startCornerRadius = (Integer) startValues.values.get(PROPNAME_CORNER_RADIUS);
        Integer endColor = (Integer) endValues.values.get(PROPNAME_COLOR);
        Integer endCornerRadius = (Integer) endValues.values.get(PROPNAME_CORNER_RADIUS);

        if (startColor != null
                && startCornerRadius != null
                && endColor != null
                && endCornerRadius != null) {
            RoundRectDrawable drawable =
                    new RoundRectDrawable(startColor, startCornerRadius);
            // The end view's background is replaced at once by a drawable already holding the
            // start color and radius, so the animation begins from the start state.
            endValues.view.setBackground(drawable);
            final ObjectAnimator colorAnim =
                    ObjectAnimator.ofArgb(drawable, RoundRectDrawable.COLOR, endColor);
            final ObjectAnimator cornerRadiusAnim = ObjectAnimator.ofFloat(drawable,
                    RoundRectDrawable.CORNER_RADIUS, endCornerRadius.floatValue());
            if(entering) {
                if (endValues.view instanceof ViewGroup) {
                    ViewGroup g = (ViewGroup) endValues.view;
                    // Each child starts lower than the one before. For a 300 px tall group the
                    // offsets are 300/3 = 100, then 180, then 324 px, each 1.8 times the last. All
                    // of them rise and fade in over 150 ms after a 150 ms delay.
                    float translationY = (float)(g.getHeight()/3);
                    for(int i=0;i<g.getChildCount();i++) {
                        View child = g.getChildAt(i);
                        child.setTranslationY(translationY);
                        child.setAlpha(0.0f);
                        child.animate()
                                .alpha(1.0f)
                                .translationY(0.0f)
                                .setDuration(150)
                                .setStartDelay(150)
                                .setInterpolator(AnimationUtils.loadInterpolator(g.getContext(),
                                        android.R.interpolator.fast_out_slow_in))
                                .start();
                        translationY *= 1.8f;
                    }
                }
            } else {
                if (endValues.view instanceof ViewGroup) {
                    ViewGroup g = (ViewGroup) endValues.view;
                    for(int i=0;i<g.getChildCount();i++) {
                        View child = g.getChildAt(i);
                        // Children fade out in 50 ms with no delay, moving down by a third of
                        // their own height (integer division).
                        child.animate()
                                .alpha(0.0f)
                                .translationY((float)(child.getHeight()/3))
                                .setStartDelay(0)
                                .setDuration(50)
                                .setInterpolator(AnimationUtils.loadInterpolator(g.getContext(),
                                        android.R.interpolator.fast_out_linear_in))
                                .start();
                    }
                }
            }

            // The three animators share one timeline, so bounds, radius and color reach their end
            // values together. The set's duration and interpolator are applied to each child
            // animator.
            AnimatorSet s = new AnimatorSet();
            s.playTogether(changeBoundsAnim, cornerRadiusAnim, colorAnim);
            s.setDuration(this.duration);
            s.setInterpolator(AnimationUtils.loadInterpolator(sceneRoot.getContext(),
                    android.R.interpolator.fast_out_slow_in));
            return s;
        }

        return null;
    }
}
