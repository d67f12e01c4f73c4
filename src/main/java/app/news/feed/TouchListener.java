/*
 * Single shared touch listener that forwards every event to ForYouFragment.consumeTouch and
 * reports it consumed by returning true.
 */
package app.news.feed;

import android.view.MotionEvent;
import android.view.View;

public final class TouchListener implements View.OnTouchListener {
    public static final TouchListener INSTANCE = new TouchListener();

    private TouchListener() {
    }


    @Override
    public final boolean onTouch(View v, MotionEvent motionEvent) {
        ForYouFragment.consumeTouch(v, motionEvent);
        return true;
    }
}
