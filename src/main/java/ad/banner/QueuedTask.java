package ad.banner;

/**
 * A task for PriorityScheduler; a higher priority runs first.
 */
public abstract class QueuedTask implements Runnable {
    public int priority;
}
