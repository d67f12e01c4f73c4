/*
 * Creates lowest-priority threads, all in one ThreadGroup named at construction, so pooled workers
 * can be told apart.
 */
package ad.banner;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final ThreadGroup threadGroup;
    public final int priority;

    public NamedThreadFactory(String name) {
        this.threadGroup = new ThreadGroup(name);
        this.priority = Thread.MIN_PRIORITY;
    }

    @Override
    public final Thread newThread(Runnable r) {
        Thread t = new Thread(this.threadGroup, r);
        // The name joins the group name and the thread id; a group "ads" gives "ads:42".
        t.setName(this.threadGroup.getName() + ":" + t.getId());
        t.setPriority(this.priority);
        return t;
    }
}
