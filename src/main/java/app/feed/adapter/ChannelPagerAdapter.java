/*
 * Pager adapter that builds a NewsListFragment for each tab. It passes the tab's label, id, view
 * type and category taken from the ListItem at that position. The page count is the size of the
 * tab list.
 */
package app.feed.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.news.feed.NewsListFragment;
import app.imageloader.ListItem;

import java.lang.ref.WeakReference;
import java.util.List;

public class ChannelPagerAdapter extends FragmentStatePagerAdapter {
    public WeakReference<Context> contextRef;
    public List<ListItem> tabs;

    public ChannelPagerAdapter(FragmentManager fm, Context context, List<ListItem> data) {
        super(fm);
        contextRef = new WeakReference<>(context);
        tabs = data;
    }

    @Override
    public Fragment getItem(int position) {
        return NewsListFragment.newInstance(
                tabs.get(position).getLabel(contextRef.get()), tabs.get(position).getId(), tabs.get(position).getViewType(), tabs.get(position).getCategory());
    }

    @Override
    public int getCount() {
        return tabs.size();
    }
}
