/*
 * Receives the detected maximum widget size and stores it in a static field, which every
 * TaboolaWidget instance shares.
 */
package app.widget;

import com.taboola.android.TaboolaWidget;

public class WidgetSizeListener implements MaxWidgetSizeDetector.WidgetSizeCallback {

    @Override
    public void setMaxWidgetSize(int maxWidgetSize) {
        TaboolaWidget.sMaxWidgetSizeGpu = maxWidgetSize;
    }

    public WidgetSizeListener(TaboolaWidget widget) {}
}
