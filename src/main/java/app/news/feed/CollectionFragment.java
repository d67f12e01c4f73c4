/*
 * Builds a screen with a toolbar, a tab strip tied to a pager with two tabs, and a bottom
 * navigation bar. Views are found in onViewCreated. The tabs are built later in loadData, which
 * LazyLoadFragment calls once the fragment is both created and visible, so magicIndicator and
 * viewPager are set by then. Picking the headline, for-you or pick-sources item posts that menu
 * id, wrapped in a Result, on the default EventBus.
 */
package app.news.feed;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentActivity;

import c.d.b.a.h.a.Nda;
import app.monster.net.Result;
import app.imageloader.ListItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dravarex.monster.R;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class CollectionFragment extends LazyLoadFragment {
  public EventBus eventBus = EventBus.getDefault();

  public MagicIndicator magicIndicator;
  public ViewPager viewPager;
  public BottomNavigationViewEx bottomNavigation;

  /**
   * Returns true for every id, so any tapped item shows as selected; ids other than these three
   * post nothing.
   */
  public BottomNavigationView.OnNavigationItemSelectedListener navigationListener = (item) -> {
    switch (item.getItemId()) {
      case R.id.navigation_headline:
        eventBus.post(Result.withPayload(R.id.navigation_headline));
        return true;
      case R.id.navigation_for_you:
        eventBus.post(Result.withPayload(R.id.navigation_for_you));
        return true;
      case R.id.navigation_pick_sources:
        eventBus.post(Result.withPayload(R.id.navigation_pick_sources));
        return true;
    }
    return true;
  };


  @Override
  public void onViewCreated(View view, Bundle bundle) {
    ((Toolbar) view.findViewById(R.id.collection_toolbar))
        .addView(getLayoutInflater().inflate(R.layout.action_bar_main, null),
            new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT,
                Toolbar.LayoutParams.WRAP_CONTENT));

    this.magicIndicator = view.findViewById(R.id.collection_magic_indicator);
    this.viewPager = view.findViewById(R.id.collection_view_pager);

    //Display bottomNavigation
    final DisplayMetrics dm = getResources().getDisplayMetrics();
    this.bottomNavigation = view.findViewById(R.id.scrolling_navigation);


    //Fixed the menu item layout
    this.bottomNavigation.enableAnimation(false);
    this.bottomNavigation.enableItemShiftingMode(false);
    this.bottomNavigation.enableShiftingMode(false);
    this.bottomNavigation.setTextSize(14.0F);
    this.bottomNavigation.setIconSize(24.0F);
    // 7 dp is turned into pixels for the screen density and truncated by the cast; at density 2.0
    // this gives 14 px.
    this.bottomNavigation.setIconsMarginTop((int) TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 7.0F, dm));

    // Runs later on the view's queue; the listener is attached only after the collection item is
    // selected, so that first selection posts no event.
    this.bottomNavigation.post
        (() -> {
          bottomNavigation.setSelectedItemId(R.id.navigation_collection);
          bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);
        });
  }

  /**
   * Builds the collection (type 2) and history (type 3) tabs, and skips the pager setup when the
   * fragment has no activity.
   */
  @Override
  public void loadData() {

    List<ListItem> list = new ArrayList<>();
    list.add(createTab(2, getString(R.string.tab_collection)));
    list.add(createTab(3, getString(R.string.tab_history)));

    FragmentActivity activity = getActivity();
    if (activity == null) {
      return;
    }

    Nda.setUpTabs(activity, getChildFragmentManager(), magicIndicator, viewPager, list);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(R.layout.collection_container, container, false);
  }



  public final ListItem createTab(int type, String title) {
    return new CollectionTab(this, title, type);
  }
}
