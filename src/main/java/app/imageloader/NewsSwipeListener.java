/*
 * Detects a mostly vertical swipe and, if a fling follows while it is still armed, posts Result(7)
 * on the default EventBus. onScroll arms the swipe at the start of each gesture and disarms it
 * once the drag turns horizontal enough.
 */
package app.imageloader;

import android.view.GestureDetector;
import android.view.MotionEvent;

import org.greenrobot.eventbus.EventBus;

import app.monster.net.AppLogger;
import app.monster.net.Result;

import java.util.logging.Level;

public class NewsSwipeListener extends GestureDetector.SimpleOnGestureListener {

    public float downX;
    public float downY;

    public boolean swipeActive;


    public EventBus eventBus;

    public NewsSwipeListener() {
        eventBus = EventBus.getDefault();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return super.onSingleTapUp(e);
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if(swipeActive) {
            AppLogger.logger.log(Level.CONFIG, "open read news activity by: onFling", (Throwable) null);
            eventBus.post(new Result(7));
            return true;
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // A down point that differs from the stored one marks a new gesture and re-arms the swipe.
        if(downX != e1.getX() || downY != e1.getY()) {
            downX = e1.getX();
            downY = e1.getY();
            swipeActive = true;
        }

        float gapX = Math.abs(e2.getX() - downX);
        float gapY = Math.abs(e2.getY() - downY);
        // The swipe stays armed only while vertical travel is at least twice the horizontal. For
        // dx 10, dy 30: 20 > 30 is false, so it stays armed. For dx 20, dy 30: 40 > 30, so it is
        // disarmed for the rest of the gesture.
        if(swipeActive && gapX*2 > gapY) {
            swipeActive = false;
        }
        return swipeActive;
    }
}
