/*
 * Dispatches one TickEvent per run. While its TimerConfig is both enabled and running, it reposts
 * the config's task on the background handler after the configured interval, which forms a
 * repeating tick loop.
 */
package ad.banner;

public final class BackgroundTimerTask extends BaseTask {
    public final TimerConfig timerState;

    public BackgroundTimerTask(TimerConfig timerConfig) {
        this.timerState = timerConfig;
    }

    @Override
    public final void execute() {
        EventManager.getInstance().dispatch(new TickEvent());
        if (this.timerState.enabled && this.timerState.running) {
            AppContext.getInstance().postOnBackgroundHandlerDelayed(this.timerState.task, this.timerState.interval);
        }
    }
}
