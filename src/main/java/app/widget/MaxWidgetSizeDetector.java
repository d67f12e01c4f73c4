package app.widget;

/**
 * Holds the callback that receives the largest widget size the device can draw.
 */
public class MaxWidgetSizeDetector {

    public interface WidgetSizeCallback {
        void setMaxWidgetSize(int maxWidgetSize);
    }
}
