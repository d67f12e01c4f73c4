package ad.banner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs submitted tasks one at a time on a thread from NamedThreadFactory(name); tasks waiting in
 * the queue are taken in the queue's order.
 */
public class QueueExecutor<T extends Runnable> {
    public final ThreadPoolExecutor executor;

    public QueueExecutor(String name, TimeUnit unit, BlockingQueue queue) {
        this.executor = new ThreadPoolExecutor(1, 1, 0L, unit, (BlockingQueue<Runnable>) queue, new NamedThreadFactory(name));
    }

    public final void submit(Object key, T task) {
        executor.execute(task);
    }
}
