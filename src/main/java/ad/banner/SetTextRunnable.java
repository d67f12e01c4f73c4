/*
 * When run, writes the stored integer as decimal text into the panel's counter text view, so the
 * update can be posted and applied later.
 */
package ad.banner;

public final class SetTextRunnable  implements Runnable {
    public SetTextRunnable(CounterPanel userlistAdapter, int i)
    {
        adapter = userlistAdapter;
        value = i;
    }

    @Override
    public final void run()
    {
        adapter.counterText.setText(String.valueOf(value));
    }

    public final CounterPanel adapter;
    public final int value;
}
