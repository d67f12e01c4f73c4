package ad.banner;

import android.widget.TextView;

/**
 * A panel that shows a counter value.
 */
public final class CounterPanel {
    public TextView counterText;

    public static void applyValue(CounterPanel panel, int value) {
        AppContext.getInstance().postOnMainHandler(new SetTextRunnable(panel, value));
    }
}
