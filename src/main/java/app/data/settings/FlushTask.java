/*
 * Timer callback that makes each scheduled tick run TaskQueue.flush on the timer's thread.
 */
package app.data.settings;

import java.util.TimerTask;

public class FlushTask extends TimerTask {

    public final TaskQueue queue;

    public FlushTask(TaskQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        queue.flush();
    }
}
