/*
 * Runnable that turns scroll-event handling back on for the widget, then invalidates its web view
 * so it redraws.
 */
package app.widget;

import com.taboola.android.TaboolaWidget;

public class WidgetScrollResetTask implements Runnable {
    public final TaboolaWidget widget;

    public WidgetScrollResetTask(TaboolaWidget widget) {
        this.widget = widget;
    }

    @Override
    public void run() {
        widget.shouldIgnoreScrollEvents = false;
        widget.invalidateWebView();
    }
}
