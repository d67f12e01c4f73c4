/*
 * Sends synthetic MotionEvent gestures to home screen views, covering three behaviours: the bottom
 * navigation bar's reaction to nested scrolling, the pager's swipe switch, and which drags
 * MinusOneRootLayout intercepts. drag sends a DOWN and then MOVE events, either through
 * dispatchTouchEvent or straight to onInterceptTouchEvent. up ends a gesture, and scrollView finds
 * the page's NestedScrollView to drag.
 */
package com.dravarex.monster.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import app.news.feed.PickSourceFragment;

import com.dravarex.monster.Home;
import com.dravarex.monster.MainActivity;
import com.dravarex.monster.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeViewsTest {
    @Rule
    public final Home home = new Home();

    /** Sends a drag from (x0, y0) through the given points, 100 ms apart; returns the last event's result. */
    private static boolean drag(View view, boolean intercept, float x0, float y0, float... points) {
        // Every event shares this down time, so the views treat them as one gesture.
        long start = SystemClock.uptimeMillis();
        boolean result = send(view, intercept, MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 0; i < points.length; i += 2) {
            // Points are x, y pairs, so the array needs an even length; the event time start + 50
            // * (i + 2) places the moves at 100, 200 and 300 ms for i = 0, 2 and 4.
            result = send(view, intercept, MotionEvent.obtain(start, start + 50L * (i + 2), MotionEvent.ACTION_MOVE, points[i], points[i + 1], 0));
        }
        // Each event overwrites the result of the one before, so only the last one's result is
        // returned.
        return result;
    }

    private static boolean send(View view, boolean intercept, MotionEvent event) {
        // The intercept path casts, so it needs a ViewGroup.
        return intercept ? ((ViewGroup) view).onInterceptTouchEvent(event) : view.dispatchTouchEvent(event);
    }

    private static void up(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The UP event takes its own down time and an event time 500 ms later, not the drag's
        // start.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static NestedScrollView scrollView(View view) {
        // Depth-first search in child order: the first NestedScrollView found wins, and null comes
        // back when there is none.
        if (view instanceof NestedScrollView) {
            return (NestedScrollView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NestedScrollView found = scrollView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** APP-14: BottomNavigationBehavior hides the bar while a page scrolls up and brings it back down. */
    @Test
    public void bottomBarFollowsVerticalNestedScroll() {
        MainActivity activity = home.start();
        home.cards();
        home.tap(R.id.navigation_pick_sources);
        NestedScrollView sources = scrollView(home.page(PickSourceFragment.class).getView());
        // The bar must have been laid out, or a translation equal to its height would prove
        // nothing.
        int height = activity.bottomNavigation.getHeight();
        assertTrue(height > 0);

        // The finger moves up 120 px, from 300 to 180, and the bar ends up translated by its full
        // height.
        drag(sources, false, 160, 300, 160, 280, 160, 240, 160, 180);
        assertEquals(height, activity.bottomNavigation.getTranslationY(), 0f);
        // The reverse drag, from 180 back to 300, followed by UP, returns the bar's translation to
        // 0.
        drag(sources, false, 160, 180, 160, 200, 160, 240, 160, 300);
        up(sources, 160, 300);
        assertEquals(0f, activity.bottomNavigation.getTranslationY(), 0f);
    }

    /** APP-14: the home pager does not page by swipe until setSwipe(true). */
    @Test
    public void homePagerSwipesOnlyWhenEnabled() {
        MainActivity activity = home.start();
        home.cards();
        SwipeViewPager pager = activity.viewPagerRef.get();

        // A 240 px leftward drag along y = 20; idling the main looper lets any paging run before
        // the page is read.
        drag(pager, false, 300, 20, 280, 20, 200, 20, 60, 20);
        up(pager, 60, 20);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());

        // Once swipes are enabled, the same drag moves the pager to page 1.
        pager.setSwipe(true);
        drag(pager, false, 300, 20, 280, 20, 200, 20, 60, 20);
        up(pager, 60, 20);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
    }

    /** APP-14: MinusOneRootLayout takes a drag to the left, not one to the right. */
    @Test
    public void minusOneRootLayoutInterceptsLeftDrags() {
        // Built directly on the application context, not inflated and with no parent.
        MinusOneRootLayout layout = new MinusOneRootLayout(home.app);
        // A 60 px drag to the left with a few pixels of vertical drift is intercepted by its last
        // MOVE; the mirror drag 60 px to the right is not.
        assertTrue(drag(layout, true, 200, 100, 170, 102, 140, 103));
        assertFalse(drag(layout, true, 100, 100, 130, 102, 160, 103));
    }
}
