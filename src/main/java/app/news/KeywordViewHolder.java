/*
 * Shows one keyword filter's text and reports the last bound keyword to the listener when the row
 * is tapped.
 */
package app.news;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.adapter.KeywordAdapter;
import app.monster.net.KeywordFilter;

import c.d.b.a.h.a.Nda;

import com.dravarex.monster.R;

public class KeywordViewHolder extends RecyclerView.ViewHolder {
	public String keyword;
	public TextView keywordView;
	public KeywordAdapter.OnKeywordClickListener listener;

	public KeywordViewHolder(View itemView, KeywordAdapter.OnKeywordClickListener listener) {
		super(itemView);
		keywordView = itemView.findViewById(R.id.keyword_tv);

		this.listener = listener;
		// The handler reads keyword at click time, so a tap reports whatever bindKeyword stored
		// last. A null listener makes taps do nothing.
		itemView.setOnClickListener(v -> {
			if (this.listener != null) {
				this.listener.onKeywordClick(keyword);
			}
		});
	}

	public void bindKeyword(KeywordFilter filter) {
		keyword = filter.text;
		Nda.setText(keywordView, keyword);
	}
}
