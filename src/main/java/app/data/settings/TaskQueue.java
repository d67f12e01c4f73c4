/*
 * Collects Task objects in a pending list and runs them in batches from a Timer every 10 seconds,
 * the first batch right after construction. Callers add to pending directly, as ReadRecords and
 * UserBehaviorObserver do, and flush drains it while holding the queue's lock. Each task's execute
 * runs on the timer thread.
 */
package app.data.settings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/* A thread-safe task queue singleton for flushing duplicate tasks to target.
Pending tasks with the same key and sub-key are collapsed, so only the latest one runs.
 */
public class TaskQueue {

    public static volatile TaskQueue instance;

    public List<Task> pending;
    public int intervalMillis;

    public TaskQueue() {
        pending = new ArrayList<>();
        intervalMillis = 10000; // 10 secs
        TimerTask task = new FlushTask(this);
        Timer timer = new Timer();
        timer.scheduleAtFixedRate(task, 0, intervalMillis);
    }

    public static TaskQueue getInstance() {
        if (instance == null) {
            synchronized (TaskQueue.class) {
                if (instance == null) {
                    instance = new TaskQueue();
                }
            }
        }
        return instance;
    }

    public void flush() {
        synchronized (this) {
            HashMap<Object, HashMap<Object, Task>> toFlush = new HashMap<>();
            // Iterating a copy lets tasks be removed from pending inside the loop without a
            // ConcurrentModificationException.
            List<Task> copy = new ArrayList<>(pending);
            for (Task task : copy) {
                if (task == null) {
                    continue;
                }
                if (!toFlush.containsKey(task.key)) {
                    toFlush.put(task.key, new HashMap<>());
                }
                // A later task with the same key and sub-key overwrites the earlier one, so of two
                // SaveProfileTasks for one ReadRecords only the second runs.
                toFlush.get(task.key).put(task.subKey, task);
                pending.remove(task);
            }
            // Groups follow HashMap order, so tasks with different keys may run in a different
            // order than they were added.
            for (HashMap<Object, Task> tasks : toFlush.values()) {
                Collection<Task> values = tasks.values();
                for (Task task : values) {
                    task.execute();
                }
            }
        }
    }

    public abstract static class Task {
        /**
         * Groups related tasks; the save tasks in this package use the object being saved.
         */
        public final Object key;
        public final Object subKey;

        public Task(Object key) {
            this.key = key;
            this.subKey = null;
        }

        public Task(Object key, Object subKey) {
            this.key = key;
            this.subKey = subKey;
        }

        public abstract void execute();
    }
}
