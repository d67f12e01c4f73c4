/*
 * Handles bottom-navigation taps in MainActivity. If the pager reference is missing or cleared,
 * the tap is accepted and nothing else happens. Otherwise, tapping the tab that is already
 * selected posts a Result on the activity's event bus. The handler then shows or hides the bottom
 * bar for the chosen tab, records the new id, and moves the pager to the item's menu order. Every
 * path returns true, so Android marks the tapped item as selected.
 */
package app.monster.ui;

import android.view.MenuItem;
import android.view.View;

import app.monster.net.Result;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dravarex.monster.MainActivity;
import com.dravarex.monster.R;
import com.dravarex.monster.view.SwipeViewPager;

public class MainNavListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    public final MainActivity activity;

    public MainNavListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        if(activity.viewPagerRef == null) {
            // The item is still shown as selected here, even though the pager stays put and
            // selectedNavId is not updated.
            return true;
        }
        final SwipeViewPager p = activity
            .viewPagerRef.get();
        if (p == null) {
            return true;
        }
        final int itemId = item.getItemId();
        // Reselecting the current tab posts an event for that tab
        if (itemId == activity.selectedNavId) {
            Result result;
            switch (itemId) {
                // Only these two tabs post an event when reselected; reselecting any other tab
                // posts nothing.
                case R.id.navigation_for_you:
                    result = new Result(2);
                    activity.eventBus.post(result);
                    break;
                case R.id.navigation_headline:
                    result = new Result(3);
                    activity.eventBus.post(result);
                    break;
                default:
                    break;
            }
        }
        // For the for-you and pick-sources tabs the bar is shown; for headline and collection it
        // is hidden. Any other id leaves the visibility unchanged.
        switch (itemId) {
            case R.id.navigation_for_you:
            case R.id.navigation_pick_sources:
                activity.bottomNavigation.setVisibility(View.VISIBLE);
                break;
            case R.id.navigation_headline:
            case R.id.navigation_collection:
                activity.bottomNavigation.setVisibility(View.GONE);
                break;
        }
        // The id is updated only after the reselect check, because that check compares the tap
        // against the previous id.
        activity.selectedNavId = itemId;
        // The menu item's order is used as the page index, so menu order must match the pager's
        // page positions. false switches pages without a smooth scroll.
        p.setCurrentItem(item.getOrder(), false);
        return true;
    }
}
