/*
 * Holds the views of one category row and switches that row's category on or off when it is
 * toggled, repainting the check icon to match.
 */
package app.news;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.imageloader.SwipeableHolder;
import app.monster.net.Category;

import com.dravarex.monster.R;

public class CategoryViewHolder extends RecyclerView.ViewHolder implements SwipeableHolder {
	public View topShadow;

	public TextView titleView;
	public ImageView thumbnailView;
	public ConstraintLayout thumbnailContainer;
	public ImageButton checkButton;

	public CategoryViewHolder(View itemView) {
		super(itemView);

		topShadow = itemView.findViewById(R.id.top_shadow);

		titleView = itemView.findViewById(R.id.category_title);
		thumbnailView = itemView.findViewById(R.id.category_thumbnail);
		checkButton = itemView.findViewById(R.id.category_action_button);
		thumbnailContainer = itemView.findViewById(R.id.category_thumbnail_container);
	}

	public void toggleCheck(View view) {
		Category category = (Category) view.getTag();
		// A headline category always ends up enabled, while any other category is inverted (false
		// becomes true). The category is read from the clicked view's tag, so that tag must hold a
		// Category before a click arrives.
		category.enabled = category.isHeadline() || !category.enabled;
		updateCheckIcon(category);
	}

	/**
	 * Picks the checked or blank outline icon from the category's current enabled flag.
	 */
	public final void updateCheckIcon(Category category) {
		checkButton.setImageResource(
				category.enabled ? R.drawable.check_box_outline_checked : R.drawable.check_box_outline_blank);
	}
}
