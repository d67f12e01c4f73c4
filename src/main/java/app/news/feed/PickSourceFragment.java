/*
 * Builds a screen of two grids, one for categories and one for RSS channels, and hands both
 * adapters the AppSetting instance held in categoryStore. onViewCreated puts a custom bar into the
 * toolbar and gives each grid a two-column layout, item spacing and a touch helper. It also hooks
 * the add button to the channel editor. The edit button flips one edit mode shared by both
 * adapters; leaving that mode schedules a save and posts an event. Bus events with code 12 refresh
 * a range of the channel grid.
 */
package app.news.feed;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.adapter.CategoryAdapter;
import app.feed.adapter.ChannelGridAdapter;
import app.monster.net.Result;
import app.data.settings.AppSetting;
import app.imageloader.NewsSwipeCallback;
import app.news.ItemSpacingDecoration;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;

import c.d.b.a.h.a.Nda;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dravarex.monster.R;
import com.dravarex.monster.RSSChannelSettingActivity;
import com.dravarex.monster.SettingActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Settings screen with two 2-column grids: categories and RSS channels, both built on AppSetting.
 * It receives events from the default EventBus between onCreate() and onDestroy().
 */
public class PickSourceFragment extends Fragment {

    /**
     * Category grid and its adapter; categoryAdapter.editMode is the flag the edit button tests
     * and then copies into rssAdapter.
     */
    public RecyclerView categoryGrid;
    public CategoryAdapter categoryAdapter;

    public RecyclerView rssCategoryGrid;
    public ChannelGridAdapter rssAdapter;

    public FloatingActionButton addRssButton;
    public ImageButton searchButton;
    public ImageButton editButton;
    public ImageButton moreButton;

    /**
     * Assigned from AppSetting.getInstance in onViewCreated, twice, and passed to both adapters.
     */
    public AppSetting categoryStore;

    /**
     * Default process-wide bus. It is used both to receive Result events and to post Result(4).
     */
    public EventBus eventBus = EventBus.getDefault();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.pick_source_container, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Toolbar toolbar = view.findViewById(R.id.pick_toolbar);
        // The bar is inflated without a parent and then added to the toolbar; -1 and -2 are
        // MATCH_PARENT width and WRAP_CONTENT height.
        View bar = getLayoutInflater().inflate(R.layout.action_bar_pick, null);
        toolbar.addView(bar, new Toolbar.LayoutParams(-1, -2));

        searchButton = bar.findViewById(R.id.search_btn);
        editButton = bar.findViewById(R.id.edit_btn);
        // The branch tests editMode before it is flipped at the end. Leaving edit mode restores
        // the buttons, schedules a save and posts Result(4). moreButton is assigned below, and
        // this listener runs only on a click after onViewCreated() has finished, so it is set by then.
        editButton.setOnClickListener(v -> {
            androidx.fragment.app.FragmentActivity activity = getActivity();
            if (activity == null) return;

            // Example: starting in normal mode, a click hides search (GONE, no space kept) and
            // more (INVISIBLE, space kept), shows the check icon, then sets editMode to true; the
            // next click reverses each of these.
            if (categoryAdapter.editMode) {
                searchButton.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.VISIBLE);

                editButton.setImageResource(R.drawable.edit);

                AppSetting catStore = AppSetting.getInstance(activity);
                catStore.scheduleSave();

                eventBus.post(new Result(4));
            } else {
                searchButton.setVisibility(View.GONE);
                moreButton.setVisibility(View.INVISIBLE);

                editButton.setImageResource(R.drawable.check);
            }

            categoryAdapter.editMode = !categoryAdapter.editMode;
            categoryAdapter.notifyDataSetChanged();
            // rssAdapter copies the value just flipped, so the two grids stay in the same mode
            // after each click; both are redrawn in full to show it.
            rssAdapter.editMode = categoryAdapter.editMode;
            rssAdapter.notifyDataSetChanged();
        });

        moreButton = bar.findViewById(R.id.action_bar_more);
        moreButton.setOnClickListener(v -> {
            Intent myIntent = new Intent(getActivity(), SettingActivity.class);
            startActivity(myIntent);
        });


        categoryStore = AppSetting.getInstance(getActivity());
        // Category Pagers
        categoryGrid = (RecyclerView) view.findViewById(R.id.category_grid_view);
        categoryGrid.setLayoutManager(
                new GridLayoutManager(view.getContext(), 2,
                        GridLayoutManager.VERTICAL, false));

        categoryAdapter = new CategoryAdapter(getActivity(), categoryStore);
        categoryGrid.setAdapter(categoryAdapter);

        // Spacing is Nda.dpToPx(activity, 4) truncated by the int cast; the decoration gets 0, s,
        // 2s, s, so s = 10 gives 0, 10, 20, 10.
        int spacing = (int) Nda.dpToPx(getActivity(), 4);
        ItemSpacingDecoration itemDecoration = new ItemSpacingDecoration(0,
                spacing, 2 * spacing, spacing);
        categoryGrid.addItemDecoration(itemDecoration);

        categoryAdapter.notifyDataSetChanged();

        // ItemTouchHelper passes the grid's drag and swipe gestures to NewsSwipeCallback, which is
        // given the adapter.
        NewsSwipeCallback categorySwipeCallback = new NewsSwipeCallback(categoryAdapter);
        ItemTouchHelper categoryTouchHelper = new ItemTouchHelper(categorySwipeCallback);
        categoryTouchHelper.attachToRecyclerView(categoryGrid);

        // RSS pager
        androidx.fragment.app.FragmentActivity activity = getActivity();
        categoryStore = AppSetting.getInstance(activity);
        // The channel grid is built only when getInstance returns non-null; otherwise
        // rssCategoryGrid and rssAdapter stay null.
        if (categoryStore != null) {
            rssCategoryGrid = (RecyclerView) view.findViewById(R.id.rss_category_grid_view);
            rssCategoryGrid.setLayoutManager(
                    new GridLayoutManager(view.getContext(), 2, GridLayoutManager.VERTICAL, false));

            rssAdapter = new ChannelGridAdapter(activity, categoryStore);
            rssCategoryGrid.setAdapter(rssAdapter);

            // Same spacing and decoration values as the category grid.
            int itemSpacing = (int) Nda.dpToPx(getActivity(), 4);
            ItemSpacingDecoration itemSpaceDeco = new ItemSpacingDecoration(0,
                    itemSpacing, 2 * itemSpacing, itemSpacing);
            rssCategoryGrid.addItemDecoration(itemSpaceDeco);

            rssAdapter.notifyDataSetChanged();

            NewsSwipeCallback swipeCallback = new NewsSwipeCallback(rssAdapter);
            ItemTouchHelper rssTouchHelper = new ItemTouchHelper(swipeCallback);
            rssTouchHelper.attachToRecyclerView(rssCategoryGrid);
        }

        // Add button
        addRssButton = view.findViewById(R.id.add_rss);
        addRssButton.setOnClickListener(v -> openAddRss());
    }

    /**
     * Opens the channel editor with the add button as the shared element of a scene transition,
     * named by add_rss_transition_name. Nothing happens once the fragment has no activity.
     */
    public void openAddRss() {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity == null) return;

        Bundle transitionOption = ActivityOptions.makeSceneTransitionAnimation(getActivity(), addRssButton,
                getString(R.string.add_rss_transition_name)).toBundle();
        RSSChannelSettingActivity.startEditor(activity, transitionOption, null);
    }


    /**
     * Event from bus
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Result result) {
        // Only code 12 is handled; its payload must be an int[] holding start then end, and end
        // minus start items are refreshed, so [3, 7] updates positions 3 to 6. Other codes are
        // ignored. MAIN delivery keeps the adapter call on the UI thread.
        switch (result.code) {
            case 12:
                int[] changeRange = (int[]) result.payload;
                rssAdapter.notifyItemRangeChanged(changeRange[0], changeRange[1] - changeRange[0]);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default bus is process-wide and keeps registered subscribers. The matching
        // unregister is in onDestroy().
        eventBus.register(this);
    }

    @Override
    public void onDestroy() {
        // marks the lifecycle callback as handled
        super.onDestroy();
        // Stops delivery and drops the bus's reference to this fragment.
        eventBus.unregister(this);
    }
}
