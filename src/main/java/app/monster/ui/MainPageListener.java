/*
 * Keeps the bottom navigation in step with swipes by checking the menu item whose index equals the
 * newly selected page. It is the reverse of MainNavListener, which maps an item's order to a page.
 */
package app.monster.ui;

import androidx.viewpager.widget.ViewPager;

import com.dravarex.monster.MainActivity;

public class MainPageListener implements ViewPager.OnPageChangeListener {
    public final MainActivity activity;

    public MainPageListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // do nothing
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // do nothing
    }

    @Override
    public void onPageSelected(int position) {
        if (activity.viewPagerRef != null && activity.viewPagerRef.get() != null) {
            // The page position is used directly as the menu index, so pages and menu items must
            // be in the same order.
            activity.bottomNavigation.getMenu().getItem(position).setChecked(true);
        }
    }
}
