/*
 * Passes each touch to the detector from TouchHelper.getDetector. It returns true only when a
 * detector exists; with none it returns false, so the view handles the touch itself.
 */
package ad.banner;

import android.view.MotionEvent;
import android.view.View;

/**
 * Forwards any touch to the actual touch handler.
 */
public final class TouchForwarder implements View.OnTouchListener {
    public final TouchHelper touchHelper;

    public TouchForwarder(TouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (TouchHelper.getDetector(touchHelper) != null) {
            TouchHelper.getDetector(touchHelper).onTouchEvent(event);
            return true;
        }
        return false;
    }
}
