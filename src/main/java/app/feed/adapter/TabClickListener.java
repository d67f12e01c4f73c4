/*
 * On a tab tap, moves the owner's ViewPager to the index stored in the tapped view's tag, if the
 * pager still exists.
 */
package app.feed.adapter;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class TabClickListener implements View.OnClickListener {
    public final TitleAdapter owner;

    public TabClickListener(TitleAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The tag must be the Integer that TitleAdapter.getTitleView sets.
        int position = (int) v.getTag();
        ViewPager pager = owner.pagerRef.get();
        if (pager != null) {
            pager.setCurrentItem(position);
        }
    }
}
