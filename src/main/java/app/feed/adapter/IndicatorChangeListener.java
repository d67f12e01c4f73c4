/*
 * Changes a tab title's text colour between the accent colour when it is selected and dark grey
 * when it is deselected. It is attached to each title view by TitleAdapter.getTitleView.
 */
package app.feed.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dravarex.monster.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/**
 * Only selection recolours a title; the scroll callbacks do nothing. The owner argument
 * is not stored.
 */
public class IndicatorChangeListener implements CommonPagerTitleView.OnPagerTitleChangeListener {
    public final TextView titleView;
    public final Context context;

    public IndicatorChangeListener(TitleAdapter owner, TextView titleView, Context context) {
        this.titleView = titleView;
        this.context = context;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // The colour resource is resolved on every selection through the stored context.
        titleView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        titleView.setTextColor(Color.DKGRAY);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavingPercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enteringPercent, boolean leftToRight) {
    }
}
