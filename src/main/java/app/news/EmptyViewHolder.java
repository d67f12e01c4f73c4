package app.news;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A view holder that binds no views.
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder {
	public EmptyViewHolder(View itemView) {
		super(itemView);
	}
}
