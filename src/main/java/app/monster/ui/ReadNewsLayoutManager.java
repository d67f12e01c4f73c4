/*
 * A vertical or horizontal LinearLayoutManager whose horizontal scrolling turns off whenever the
 * activity's adapter reports expanded. The flag is read on every query, so a change takes effect
 * without replacing the manager.
 */
package app.monster.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dravarex.monster.ReadNewsListActivity;

/**
 * Layout manager that stops horizontal paging while the adapter shows the original page.
 */
public class ReadNewsLayoutManager extends LinearLayoutManager {
    public final ReadNewsListActivity activity;

    public ReadNewsLayoutManager(ReadNewsListActivity activity, Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.activity = activity;
    }

    @Override
    public boolean canScrollHorizontally() {
        // The activity's adapter must already exist when the RecyclerView asks about scrolling;
        // getAdapter's result is used without a null check.
        return !ReadNewsListActivity.getAdapter(activity).expanded;
    }
}
