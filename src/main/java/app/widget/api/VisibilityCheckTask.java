package app.widget.api;

public class VisibilityCheckTask implements Runnable {

    public final VisibilityMonitor visibilityMonitor;

    public VisibilityCheckTask(VisibilityMonitor visibilityMonitor) {
        this.visibilityMonitor = visibilityMonitor;
    }

    @Override
    public void run() {

        long currentTime = System.currentTimeMillis();
        // Only runs within the first 5000 ms after start() schedule a follow-up check.
        boolean throttleStartup = visibilityMonitor.getStartTime() + 5000L > currentTime;

        // Don't continue with an additional check if we're still in scroll throttle
        // Don't continue with an additional check once we think initializing is over
        if (!visibilityMonitor.isThrottled() && throttleStartup && visibilityMonitor.getHandler() != null) {
            // Reposts itself every 400 ms until a scroll throttles it or the 5000 ms pass.
            visibilityMonitor.getHandler().postDelayed(visibilityMonitor.getDelayedCheckTask(), 400);
        }

        // The check runs on every invocation, even when no follow-up is scheduled.
        visibilityMonitor.notifyViewVisible(visibilityMonitor.getView());
    }
}
