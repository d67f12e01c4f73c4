package app.news;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import app.monster.net.Margins;

import com.dravarex.monster.R;

/**
 * A layout that lets the activity it is attached to be dismissed by swiping vertically.
 */
public class SlideLayout extends FrameLayout {

    /** Record the last touched position of the screen */
    public int lastX;
    public int lastY;

    /**
     * The scroller drives both the snap-back and the full-swipe animation. computeScroll applies
     * its position on each frame.
     */
    public Scroller scroller;
    public Activity activity;
    public Margins dimens;
    public Drawable shadow;
    public int shadowHeight;

    /**
     * Set once a move is mostly vertical. It then stays true until ACTION_UP, so later diagonal
     * moves keep scrolling.
     */
    public boolean dragging = false;

    public SlideLayout(Context context) {
        super(context, null, 0);
        scroller = new Scroller(context);
        shadow = getResources().getDrawable(R.drawable.bottom_shadow);

        // the density is truncated before it is scaled
        shadowHeight = (int) getResources().getDisplayMetrics().density * 16;
    }

    /**
     * Attach to the given Activity, if the Activity implemented the listener.
     *
     * @param activity the activity to attach to
     */
    public void attachToActivity(Activity activity) {
        // Touch handling casts the activity to Selectable without checking, so the check is done
        // here.
        if (!(activity instanceof Selectable)) {
            throw new IllegalArgumentException("You have to implement SlideLayoutCheckListener listener");
        }

        this.activity = activity;
        // Moves the decor's first child into this layout and puts this layout in its place, so
        // scrolling this view moves all window content. The child must be removed before addView,
        // because a view can have only one parent.
        ViewGroup decor = (ViewGroup) this.activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        decor.addView(this);

        // dispatchDraw and onInterceptTouchEvent read dimens, so it must be set before the first
        // draw.
        dimens = new Margins(activity);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        boolean isXiaomi = Build.BRAND != null && Build.BRAND.equalsIgnoreCase("xiaomi");
        //the bottom shadow is not drawn on xiaomi devices
        if (!isXiaomi) {
            // Drawn after the children, so it lies on top. Example: height 2000, bottom inset 100
            // and shadowHeight 32 give a band from 1900 to 1932.
            shadow.setBounds(0, getHeight() - dimens.getBottomInset(), getWidth(),
                    getHeight() - dimens.getBottomInset() + shadowHeight);
            canvas.save();
            shadow.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean inRegion = false;
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on DOWN leaves the gesture to the children. The coordinates are
                // still stored below.
                inRegion = false;
                break;

            case MotionEvent.ACTION_MOVE:
                int deltaX = x - lastX;
                int deltaY = y - lastY;

                // An activity that was never attached is null, which fails this test, so nothing
                // is intercepted.
                if (activity instanceof Selectable) {
                    // Activity must be implemented to receive user's selection status.
                    boolean moveVertical = Math.abs(deltaY) > Math.abs(deltaX);
                    // lastY is the previous event's position, which must lie below the header and
                    // top inset.
                    boolean inContent = lastY > dimens.headerHeight + dimens.topInset;
                    // canSwipeUp allows an upward finger move (deltaY < 0) and canSwipeDown allows a
                    // downward one.
                    boolean swipeUp = ((Selectable) activity).canSwipeUp() && (deltaY < 0);
                    boolean swipeDown = ((Selectable) activity).canSwipeDown() && (deltaY > 0);

                    if (moveVertical && inContent) {
                        if (swipeUp || swipeDown) {
                            // Intercept a vertical drag below the header in a direction
                            // the activity allows.
                            inRegion = true;
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                lastX = lastY = 0;
                return false;

            default:
                return false;
        }

        lastX = x;
        lastY = y;

        return inRegion;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // ACTION_DOWN only records the coordinates below, for the first MOVE.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                int dX = x - lastX;
                int dY = y - lastY;

                //prevent detecting diagonal swipe
                //detect diagonal swipe only when the user started swiping vertically
                if (!dragging && Math.abs(dY) > Math.abs(dX)) {
                    dragging = true;
                }

                if (dragging) {
                    int scrollY = getScrollY();
                    // Positive when the finger moves up, which scrolls the content up. Example:
                    // lastY 500 and y 480 give scrollBy(0, 20).
                    int moveY = lastY - (int) event.getY();

                    boolean swipeUp = ((Selectable) activity).canSwipeUp();
                    boolean swipeDown = ((Selectable) activity).canSwipeDown();

                    // Checked only: scrollY is kept at 0 or above. Example: scrollY 10 and moveY
                    // -30 clamp with scrollBy(0, -10).
                    if (swipeUp && !swipeDown) {
                        if (scrollY < 0 && moveY < 0) {
                            // Already past the start position in the blocked direction: ignore.
                        } else if (scrollY + moveY < 0) {
                            // Clamp at the start position.
                            scrollBy(0, -scrollY);
                        } else {
                            scrollBy(0, moveY);
                        }
                    } else if (swipeDown && !swipeUp) {
                        // Expanded only: scrollY is kept at 0 or below.
                        if (scrollY > 0 && moveY > 0) {
                            //already past the start position in the blocked direction: ignore
                        } else if (scrollY + moveY > 0) {
                            //clamp at the start position
                            scrollBy(0, -scrollY);
                        } else {
                            scrollBy(0, moveY);
                        }
                    } else if (swipeDown && swipeUp) {
                        //both directions allowed
                        scrollBy(0, moveY);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                dragging = false;

                //reset lastX value for next event sequence
                lastX = lastY = 0;

                // Example: height 2000 springs back over 300 ms when the release is under 200 px
                // away.
                if (Math.abs(getScrollY()) < getHeight() / 10) {
                    //reset to original position even if the user mis-scrolled slightly

                    //offset to previous scroll location
                    final int currY = getScrollY();
                    final int offset = -getScrollY();

                    scroller.startScroll(0, currY, 0, offset, 300);
                    invalidate();
                } else {
                    boolean swipeUp = ((Selectable) activity).canSwipeUp();
                    boolean swipeDown = ((Selectable) activity).canSwipeDown();

                    //animate full swipe
                    final int currY = getScrollY();

                    // Both branches end at exactly +getHeight() or -getHeight(), which makes
                    // computeScroll finish the activity. If neither branch applies, no animation
                    // starts.
                    if (swipeUp && currY > 0) {
                        final int offset = -getScrollY() + getHeight();
                        scroller.startScroll(0, currY, 0, offset, 300);
                    } else if (swipeDown && currY < 0) {
                        final int offset = getScrollY() + getHeight();
                        scroller.startScroll(0, currY, 0, -offset, 300);
                    }

                    invalidate();
                }
                return true;

            default:
                //other action events keep the stored coordinates
                return true;
        }

        //store coordinates for use in move event
        lastX = x;
        lastY = y;

        return true;
    }

    @Override
    public void computeScroll() {
        // Runs on each redraw. The activity is finished only after the scroller stops at least a
        // full height away.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        } else if (Math.abs(getScrollY()) >= getHeight()) {
            //if scroller has reached full swipe then close off this activity
            activity.finish();
            //turn off the pending transition
            activity.overridePendingTransition(0, 0);
        }
    }
}
