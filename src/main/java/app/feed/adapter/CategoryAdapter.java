/*
 * Feeds a RecyclerView grid of news categories taken from the app settings' topic list. Each tile
 * shows the category's label and a thumbnail drawable chosen by its id. The editMode flag switches
 * each tile's button between a plain menu icon, nothing for the headline category, and a check
 * toggle. Tapping a tile opens ChannelSettingActivity for that category. onSizeChanged exchanges
 * two entries in the shared list, tells the RecyclerView an item moved and schedules a settings
 * save. The activity is held only weakly, so clicks and saves are skipped once it is gone.
 */
package app.feed.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import c.d.b.a.h.a.Nda;

import app.imageloader.NewsImageHelper;
import app.imageloader.SizeListener;
import app.monster.net.Category;
import app.news.CategoryViewHolder;
import app.data.settings.AppSetting;

import com.dravarex.monster.ChannelSettingActivity;
import com.dravarex.monster.R;
import com.dravarex.monster.utility.ServerUrl;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter implements SizeListener {
    /**
     * When true, non-headline tiles get a check toggle; a change shows only on tiles bound after
     * it, since the flag is read at bind time.
     */
    public boolean editMode = false;
    /**
     * Held weakly so the adapter does not keep the activity reachable; every read of it checks
     * get() for null.
     */
    public WeakReference<Activity> activityRef;
    public List<Category> categories;

    public CategoryAdapter(Activity activity, AppSetting app) {
        activityRef = new WeakReference<>(activity);
        // This is the same list object as app.topics, not a copy, so swaps made in onSizeChanged
        // change the settings' own list before scheduleSave is called.
        categories = app.topics;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CategoryViewHolder) {
            final CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
            Category category = categories.get(position);

            // Read once so every branch of this bind sees the same value of the flag.
            final boolean editMode = this.editMode;

            Nda.setText(viewHolder.titleView, category.getLabel(viewHolder.titleView.getContext()));
            // Known ids map to bundled drawables; any other id falls to default, which loads a
            // remote image with a placeholder while loading and an error drawable if it fails.
            switch (category.categoryId) {
                case "headline":
                    viewHolder.thumbnailView.setImageResource(R.drawable.category_headline);
                    break;
                case "sports":
                    viewHolder.thumbnailView.setImageResource(R.drawable.category_sports);
                    break;
                case "entertainment":
                    viewHolder.thumbnailView.setImageResource(R.drawable.category_entertainment);
                    break;
                case "business":
                    viewHolder.thumbnailView.setImageResource(R.drawable.category_business);
                    break;
                case "lifestyle":
                    viewHolder.thumbnailView.setImageResource(R.drawable.category_lifestyle);
                    break;
                case "technology":
                    viewHolder.thumbnailView.setImageResource(R.drawable.category_technology);
                    break;
                case "local":
                    viewHolder.thumbnailView.setImageResource(R.drawable.category_local);
                    break;
                case "world":
                    viewHolder.thumbnailView.setImageResource(R.drawable.category_world);
                    break;
                case "politics":
                    viewHolder.thumbnailView.setImageResource(R.drawable.category_politics);
                    break;
                case "health":
                    viewHolder.thumbnailView.setImageResource(R.drawable.category_health);
                    break;
                case "fashion":
                    viewHolder.thumbnailView.setImageResource(R.drawable.category_fasion);
                    break;
                case "beauty":
                    viewHolder.thumbnailView.setImageResource(R.drawable.category_beauty);
                    break;
                case "travel":
                    viewHolder.thumbnailView.setImageResource(R.drawable.category_travel);
                    break;
                case "food":
                    viewHolder.thumbnailView.setImageResource(R.drawable.category_food);
                    break;
                case "cars":
                    viewHolder.thumbnailView.setImageResource(R.drawable.category_autos);
                    break;
                case "education":
                    viewHolder.thumbnailView.setImageResource(R.drawable.category_education);
                    break;
                case "career":
                    viewHolder.thumbnailView.setImageResource(R.drawable.category_career);
                    break;
                case "horoscope":
                    viewHolder.thumbnailView.setImageResource(R.drawable.category_horoscope);
                    break;
                case "pets":
                    viewHolder.thumbnailView.setImageResource(R.drawable.category_pets);
                    break;
                case "girls":
                    viewHolder.thumbnailView.setImageResource(R.drawable.category_girls);
                    break;
                default:
                    //Load jpg image
                    String url = ServerUrl.rewrite("https://www.rfa.org/cantonese/news/nytimes_heckers-01312013100535.html/NYT_heckers350.jpg");
                    NewsImageHelper.loadImageInto(url, viewHolder.thumbnailView, R.drawable.image_placeholder, R.drawable.error_thumbnail_360_240);
                    break;
            }
            // Outside edit mode the button is a static menu icon. Its tag and listener are cleared
            // because a recycled holder may still carry them from a tile bound in edit mode.
            if (!editMode) {
                viewHolder.checkButton.setImageResource(R.drawable.menu);
                viewHolder.checkButton.setTag(null);
                viewHolder.checkButton.setOnClickListener(null);
            } else if (category.isHeadline()) {
                viewHolder.checkButton.setImageResource(android.R.color.transparent);
                viewHolder.checkButton.setTag(null);
                viewHolder.checkButton.setOnClickListener(null);
            } else {
                // Only this branch ties the button to the category through its tag and
                // toggleCheck; the other branches reset both, so a recycled holder never acts on
                // the category it showed before.
                viewHolder.updateCheckIcon(category);
                viewHolder.checkButton.setTag(category);
                viewHolder.checkButton.setOnClickListener(viewHolder::toggleCheck);
            }
        }
        // Set on every holder, not only CategoryViewHolder. The click reads the holder's current
        // position, so a dragged tile opens the category it shows.
        holder.itemView.setOnClickListener(v -> {
            Activity activity = activityRef.get();
            // A tap after the activity has been collected does nothing.
            if (activity == null) return;
            Category c = categories.get(holder.getAdapterPosition());
            ChannelSettingActivity.start(activity, c.getLabel(activity), c.categoryId);
        });
    }

    @Override
    public void onSizeChanged(int fromPos, int toPos) {
        // Collections.swap exchanges the two entries while notifyItemMoved reports a shift, and
        // they describe the same change only for adjacent positions. For example, 2 and 3 exchange
        // those two tiles.
        Collections.swap(categories, fromPos, toPos);
        notifyItemMoved(fromPos, toPos);
        Activity activity = activityRef.get();
        // The save is scheduled only while the activity can still be reached to get the AppSetting
        // instance.
        if (activity != null) {
            AppSetting setting = AppSetting.getInstance(activity);
            setting.scheduleSave();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid shows no tiles instead of failing.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_grid_item, parent, false);
        return new CategoryViewHolder(v);
    }
}
