/*
 * Holds the title text view of a header row, found by id once when the holder is created.
 */
package app.news;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravarex.monster.R;

public class TitleViewHolder extends RecyclerView.ViewHolder {
	public TextView titleView;

	public TitleViewHolder(View itemView) {
		super(itemView);
		titleView = itemView.findViewById(R.id.title_tv);
	}
}
