/*
 * Supplies the main pager's four pages in fixed order: ForYou, Collection, Headline and
 * PickSource. Each fragment is created new when the pager asks for its position.
 */
package app.feed.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.news.feed.CollectionFragment;
import app.news.feed.ForYouFragment;
import app.news.feed.HeadlineFragment;
import app.news.feed.PickSourceFragment;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ForYouFragment();
            case 1:
                return new CollectionFragment();
            case 2:
                return new HeadlineFragment();
            case 3:
                return new PickSourceFragment();
            default:
                // This is not reached while getCount returns 4, so adding a page means adding a
                // case and raising the count together.
                return null;
        }
    }

    @Override
    public int getCount() {
        return 4;
    }
}
