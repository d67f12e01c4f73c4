package app.feed.adapter;

import app.news.feed.CollectionFragment;
import app.news.feed.ForYouFragment;
import app.news.feed.HeadlineFragment;
import app.news.feed.PickSourceFragment;

public class MainPagerAdapter extends b.m.a.D {
    public MainPagerAdapter(b.m.a.o fm) {
        super(fm);
    }

    @Override
    public b.m.a.h_2 b(int position) {
        // Positions 0 to 3 each get a new fragment. The count of 4 must match these cases, since
        // any other position returns null.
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
                return null;
        }
    }

    @Override
    public int a() {
        return 4;
    }
}
