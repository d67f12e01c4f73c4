package ad.banner;

/**
 * A repeating timer on the background handler: while running, task is posted every interval ms.
 */
public final class TimerConfig {
    public long interval;
    public boolean enabled;
    public boolean running;
    public final Runnable task = new BackgroundTimerTask(this);

    public final synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        AppContext.getInstance().postOnBackgroundHandlerDelayed(task, interval);
    }

    public final synchronized void stop() {
        running = false;
        AppContext.getInstance().removeFromBackgroundHandler(task);
    }
}
