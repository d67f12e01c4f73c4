/*
 * A task whose execute step resumes the given ad manager unconditionally, with no event to check.
 */
package ad.banner;

public final class ForwardingListener extends BaseTask
{

    public ForwardingListener(AdManager adManager)
    {
        super();
        listener = adManager;
    }

    @Override
    public final void execute()
    {
        AdManager.resume(listener);
    }

    public final AdManager listener;
}
