package ad.banner;

import java.util.Comparator;

/**
 * Orders queued tasks by priority, highest first.
 */
public final class TaskComparator implements Comparator<QueuedTask> {
    @Override
    public final int compare(QueuedTask a, QueuedTask b) {
        return Integer.compare(b.priority, a.priority);
    }
}
