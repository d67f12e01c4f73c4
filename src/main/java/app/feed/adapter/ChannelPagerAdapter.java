package app.feed.adapter;

import android.content.Context;

import app.news.feed.NewsListFragment;
import app.imageloader.ListItem;

import java.lang.ref.WeakReference;
import java.util.List;

public class ChannelPagerAdapter extends b.m.a.D {
    public WeakReference<Context> contextRef;
    public List<ListItem> tabs;

    public ChannelPagerAdapter(b.m.a.o fm, Context context, List<ListItem> data) {
        super(fm);
        contextRef = new WeakReference<>(context);
        tabs = data;
    }

    @Override
    public b.m.a.h_2 b(int position) {
        // Builds a new fragment for each request from the tab's label, id, view type and category.
        // The context may already have been collected when the label is read.
        return NewsListFragment.newInstance(
                tabs.get(position).getLabel(contextRef.get()), tabs.get(position).getId(), tabs.get(position).getViewType(), tabs.get(position).getCategory());
    }

    @Override
    public int a() {
        // The page count always follows the tabs list.
        return tabs.size();
    }
}
