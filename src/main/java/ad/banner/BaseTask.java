package ad.banner;

/**
 * A task for the handlers and executors: run() calls execute(), which subclasses override.
 */
public class BaseTask implements Runnable {
    @Override
    public void run() {
        execute();
    }

    public void execute() {
    }
}
