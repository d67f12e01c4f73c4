/*
 * Holds a panel and an index so that CounterPanel.applyValue can be called with them later, when
 * the task runs.
 */
package ad.banner;

public final class ControllerIndexTask implements Runnable
{
    public ControllerIndexTask(CounterPanel userlistAdapter, int i)
    {
        controller = userlistAdapter;
        index = i;
    }

    @Override
    public final void run()
    {
        CounterPanel.applyValue(controller, index);
    }

    public final CounterPanel controller;
    public final int index;
}
