package app.feed.adapter;

import android.content.Context;
import android.widget.TextView;

import e.a.a.a.b.a.d.a_2;

/**
 * Both callbacks do nothing, so a title keeps its look while the pager scrolls. The owner argument
 * is not stored.
 */
public class IndicatorChangeListener implements a_2.b_2 {
    public final TextView titleView;
    public final Context context;

    public IndicatorChangeListener(TitleAdapter owner, TextView titleView, Context context) {
        this.titleView = titleView;
        this.context = context;
    }

    @Override
    public void a(int index, int totalCount, float leavingPercent, boolean leftToRight) {
    }

    @Override
    public void b(int index, int totalCount, float enteringPercent, boolean leftToRight) {
    }
}
