/*
 * Binds one news card and handles its save and share buttons. Tapping the card posts a Result
 * event with code 7 on the default EventBus. The save button toggles the item's bookmark in
 * ReadRecords, shows a short snackbar whose undo reverses that toggle, and refreshes the icon. The
 * share button hands the item to a shared helper. The activity is held weakly, and every action
 * returns early once it is gone or no item is bound.
 */
package app.news;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.settings.ReadRecords;
import app.monster.net.NewsItem;
import app.monster.net.Result;

import c.d.b.a.h.a.Nda;

import com.google.android.material.snackbar.Snackbar;
import com.dravarex.monster.R;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

public class ForYouNewsViewHolder extends RecyclerView.ViewHolder {
	/**
	 * Shared by every holder: MaxLinesRunnable measures the description's line count once, and all
	 * later cards reuse it.
	 */
	public static int cachedMaxLines = Integer.MIN_VALUE; // not measured yet

	public ImageView sourceThumbnail;
	public TextView titleView;
	public TextView sourceView;
	public TextView dateView;
	public TextView descriptionView;

	public WeakReference<Activity> activityRef;
	public ReadRecords favorites;
	public ImageButton saveButton;
	public ImageButton shareButton;
	public View rootView;

	/**
	 * Set while binding. Both actionListener and updateBookmarkIcon read it, so it must be
	 * assigned before either runs.
	 */
	public NewsItem news;

	public EventBus eventBus = EventBus.getDefault();

	public Runnable maxLinesTask = new MaxLinesRunnable(this);

	public ForYouNewsViewHolder(Activity activity, View itemView) {
		super(itemView);
		this.rootView = itemView;

		this.rootView.setOnClickListener(v -> {
			eventBus.post(new Result(7));
		});

		activityRef = new WeakReference<>(activity);
		favorites = ReadRecords.getInstance(activity);

		titleView = itemView.findViewById(R.id.news_title);
		sourceView = itemView.findViewById(R.id.news_source);
		sourceThumbnail = itemView.findViewById(R.id.news_source_thumbnail);
		dateView = itemView.findViewById(R.id.news_date);
		descriptionView = itemView.findViewById(R.id.news_description);
		saveButton = itemView.findViewById(R.id.save_btn);
		shareButton = itemView.findViewById(R.id.share_btn);

		//attach single click listener
		saveButton.setOnClickListener(actionListener);
		// Both buttons share one listener, which tells them apart by view id.
		shareButton.setOnClickListener(actionListener);
	}

	public final void updateBookmarkIcon() {
		saveButton.setImageResource(
				favorites.isBookmarked(news) ? R.drawable.bookmark_on : R.drawable.bookmark);
	}

	public View.OnClickListener actionListener = v -> {
		final Activity activity = activityRef.get();
		if (news == null || activity == null) {
			return;
		}


		if (v.getId() == R.id.save_btn) {
			Snackbar snackbar;
			View.OnClickListener undoListener;
			// The undo acts on the item toggled here, even if the holder is rebound first.
			final NewsItem toggled = news;

			if (favorites.isBookmarked(news)) {
				// Remove action
				favorites.removeBookmark(news);

				snackbar = Snackbar.make(rootView, R.string.snack_bar_remove_favorite_success, Snackbar.LENGTH_SHORT);

				// Undo re-adds the removed item and repaints the icon. It does nothing if the
				// activity has already been collected.
				undoListener = btn -> {
					Activity strongRef = activityRef.get();
					if (strongRef == null) {
						return;
					}

					favorites.addBookmark(toggled);
					updateBookmarkIcon();
				};
			} else {
				// Add action
				favorites.addBookmark(news);

				snackbar = Snackbar.make(rootView, R.string.snack_bar_add_favorite_success, Snackbar.LENGTH_SHORT);

				// Undo for an add removes that same item again, with the same early return when
				// the activity is gone.
				undoListener = btn -> {
					Activity strongRef = activityRef.get();
					if (strongRef == null) {
						return;
					}

					favorites.removeBookmark(toggled);
					updateBookmarkIcon();
				};
			}

			snackbar.setAction(R.string.snack_cancel, undoListener);
			snackbar.show();

			// Update icon according to item's state
			updateBookmarkIcon();
		} else if (v.getId() == R.id.share_btn) {
			Nda.share(v.getContext(), news);
		}
	};


}
