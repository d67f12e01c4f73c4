/*
 * Lifecycle contract for tracking how long a view stays visible.
 */
package ad.banner;

import android.view.View;

public interface ViewTracker {
    void start();
    void stop();
    void pause();
    void trackView(View view);
    void update(long elapsedTime, boolean isOffScreen);
    boolean isVisible();
}
