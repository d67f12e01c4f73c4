/*
 * Runnable that the scroll listener posts 300 ms after a scroll. It asks the monitor to re-check
 * the visibility of its view.
 */
package app.widget.api;

public class ScrollCheckTask implements Runnable {

    public final VisibilityMonitor visibilityMonitor;

    public ScrollCheckTask(VisibilityMonitor visibilityMonitor) {
        this.visibilityMonitor = visibilityMonitor;
    }

    @Override
    public void run() {
        visibilityMonitor.notifyViewVisible(visibilityMonitor.getView());
    }
}
