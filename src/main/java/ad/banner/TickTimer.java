/*
 * Singleton that drives a shared TimerConfig ticking every delay milliseconds. The timer is
 * started when a tick listener is added and stopped once the listener count reaches zero.
 * Listeners register with EventManager under a fixed event name. Both methods are synchronized, so
 * registering and starting or stopping happen as one step.
 */
package ad.banner;

public final class TickTimer {
    public static TickTimer instance;
    public final TimerConfig timer = new TimerConfig();
    /**
     * Read only in the constructor, so changing it affects only a TickTimer created afterwards.
     * The default interval is 100 ms.
     */
    public static long delay = 100L;

    public static synchronized TickTimer getInstance() {
        if (instance == null) {
            instance = new TickTimer();
        }
        return instance;
    }

    public TickTimer() {
        this.timer.interval = delay;
        this.timer.enabled = true;
    }

    public final synchronized void addTickListener(EventCallback<TickEvent> eventCallback) {
        EventManager.getInstance().addListener("com.flurry.android.sdk.TickEvent", eventCallback);
        // The count is checked after adding, so start is called on each add that registers a
        // listener, even while the timer already runs.
        if (EventManager.getInstance().getListenerCount("com.flurry.android.sdk.TickEvent") > 0) {
            this.timer.start();
        }
    }

    public final synchronized void removeTickListener(EventCallback<TickEvent> eventCallback) {
        EventManager.getInstance().removeListener("com.flurry.android.sdk.TickEvent", eventCallback);
        if (EventManager.getInstance().getListenerCount("com.flurry.android.sdk.TickEvent") == 0) {
            this.timer.stop();
        }
    }
}
