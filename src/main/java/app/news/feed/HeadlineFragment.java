/*
 * Builds the headline screen: a toolbar, a tab indicator over a ViewPager of categories, and a
 * bottom navigation bar. The categories are rebuilt from the selected topics and the featured
 * channels on the first lazy load and on event codes 4 and 12. Sticky code 8 switches the pager to
 * a given category. Navigation selections are posted to the EventBus for other screens to act on.
 * The fragment stays registered from onCreate to onDestroy.
 */
package app.news.feed;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.monster.net.AppLogger;
import app.monster.net.Category;
import app.monster.net.Result;
import app.monster.net.RssFeed;
import app.data.settings.AppSetting;
import app.imageloader.ListItem;

import c.d.b.a.h.a.Nda;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dravarex.monster.R;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HeadlineFragment extends LazyLoadFragment {

    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    /**
     * Selected topics come first, then featured channels. The index in this list is the pager
     * position used by the code-8 switch.
     */
    public List<ListItem> categories;

    public EventBus eventBus = EventBus.getDefault();

    public BottomNavigationViewEx navigationView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.headline_container, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        View toolbarContents = getLayoutInflater().inflate(R.layout.action_bar_main, null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the inflated bar fills the toolbar's
        // width.
        toolbar.addView(toolbarContents, new Toolbar.LayoutParams(-1, -2));
        magicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) view.findViewById(R.id.news_view_pager);

        DisplayMetrics dm = getResources().getDisplayMetrics();

        navigationView = (BottomNavigationViewEx) view.findViewById(R.id.scrolling_navigation);
        navigationView.enableAnimation(false);
        navigationView.enableItemShiftingMode(false);
        navigationView.enableShiftingMode(false);
        navigationView.setTextSize(14.0F);
        navigationView.setIconSize(24.0F);
        // 7 dp is converted to pixels with the screen density.
        navigationView.setIconsMarginTop((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 7, dm));

        // Because the selection is made before the listener is attached, the initial selection
        // posts no event.
        navigationView.post(() -> {
            //setSelectedItemId first, then switch to our own listener.
            navigationView.setSelectedItemId(R.id.navigation_headline);
            navigationView.setOnNavigationItemSelectedListener(navigationListener);
        });
    }

    /**
     * Collection, for-you and pick-sources post the item id as a payload. Headline posts code 2,
     * which ForYouFragment, while registered, answers by showing its shimmer and reloading.
     * Returning true lets the tapped item show as selected.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener navigationListener = item -> {
        switch (item.getItemId()) {
            case R.id.navigation_collection:
                eventBus.post(Result.withPayload(item.getItemId()));
                break;
            case R.id.navigation_for_you:
                eventBus.post(Result.withPayload(item.getItemId()));
                break;
            case R.id.navigation_headline:
                eventBus.post(new Result(2));
                break;
            case R.id.navigation_pick_sources:
                eventBus.post(Result.withPayload(item.getItemId()));
                break;
        }

        return true;
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void processEventMessage(Result event) {
        switch (event.code) {
            case 4:
            case 12:
                refreshCategories();
                break;
        }

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
    public void processEventStickyMessage(Result event) {
        switch (event.code) {
            case 8: {
                String categoryId = (String) event.payload;
                // Removed right away so the switch is not replayed when a new fragment registers
                // in onCreate.
                EventBus.getDefault().removeStickyEvent(event);
                int position = -1;
                for (int i = 0; i < categories.size(); i++) {
                    if (categories.get(i).getId().equals(categoryId)) {
                        position = i;
                        break;
                    }
                }

                if (position == -1) {
                    AppLogger.error("category %s is not subscribed", categoryId);
                    position = 0;
                }

                AppLogger.info("EventBusMessage.EVENT_SWITCH_CATEGORY: %s %d", categoryId, position);
                if (viewPager.getAdapter() != null && position >= 0 && position < viewPager.getAdapter().getCount()) {
                    viewPager.setCurrentItem(position, false);
                }
            }
        }
    }

    public final void refreshCategories() {
        // Returns when detached, because the settings and the child fragment manager need the
        // activity.
        FragmentActivity a = getActivity();
        if (a == null) return;
        AppSetting setting = AppSetting.getInstance(a);
        List<Category> topics = setting.topics;
        List<RssFeed> channels = setting.channels;
        List<ListItem> items = new ArrayList<>();
        for (int i = 0; i < topics.size(); i++) {
            if (topics.get(i).isSelected()) {
                items.add(topics.get(i));
            }
        }

        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).isFeatured()) {
                items.add(channels.get(i));
            }
        }

        categories = items;
        // The rebuilt list replaces the old one before the tabs and pager are set up again from
        // it.
        Nda.setUpTabs(a, getChildFragmentManager(), magicIndicator, viewPager, categories);
    }

    @Override
    public void loadData() {
        refreshCategories();
    }
}
