/*
 * Process-wide executor whose waiting tasks sit in a PriorityBlockingQueue ordered by
 * TaskComparator, so tasks are taken by priority rather than by arrival. getInstance creates the
 * single instance lazily under the class lock.
 */
package ad.banner;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class PriorityScheduler extends QueueExecutor<QueuedTask> {
    public static PriorityScheduler instance;

    public PriorityScheduler() {
        // 11 is only the initial capacity. The queue grows past it, so it does not bound the
        // number of queued tasks.
        super(PriorityScheduler.class.getName(), TimeUnit.MILLISECONDS, new PriorityBlockingQueue(11, new TaskComparator()));
    }

    public static synchronized PriorityScheduler getInstance() {
        PriorityScheduler priorityScheduler;
        synchronized (PriorityScheduler.class) {
            if (instance == null) {
                instance = new PriorityScheduler();
            }
            priorityScheduler = instance;
        }
        return priorityScheduler;
    }
}
