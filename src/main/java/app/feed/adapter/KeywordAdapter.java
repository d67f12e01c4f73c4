/*
 * Lists keyword filters under one title row. Position 0 is a TitleViewHolder showing a fixed
 * string, and later positions show keywords, each through a KeywordViewHolder given the click
 * listener. View type 1 is the title and 2 a keyword. A null or empty list shows no rows at all,
 * not even the title.
 */
package app.feed.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import c.d.b.a.h.a.Nda;

import app.monster.net.KeywordFilter;
import app.news.KeywordViewHolder;
import app.news.TitleViewHolder;

import com.dravarex.monster.R;

import java.util.List;

public class KeywordAdapter extends RecyclerView.Adapter {
    public List<KeywordFilter> keywords;
    public OnKeywordClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof KeywordViewHolder) {
            KeywordViewHolder viewHolder = (KeywordViewHolder) holder;
            // Positions are shifted by one for the title row, so position 3 shows keywords.get(2).
            KeywordFilter keyword = keywords.get(position - 1);
            viewHolder.bindKeyword(keyword);
        } else if (holder instanceof TitleViewHolder) {
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            String indicator = holder.itemView.getContext().getString(R.string.indicator_top_keyword);
            Nda.setText(viewHolder.titleView, indicator);
        }
    }

    public KeywordAdapter(List<KeywordFilter> keywords, OnKeywordClickListener listener) {
        this.keywords = keywords;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The count is the keywords plus the title, so 4 keywords give 5 rows. Zero keywords give
        // 0, so no lone title appears.
        return keywords == null || keywords.size() <= 0 ? 0 : keywords.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the title (type 1); every other position is a keyword (type 2).
        return position == 0 ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View v;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            v = inflater.inflate(R.layout.indicator_item, parent, false);
            viewHolder = new TitleViewHolder(v);
        } else {
            v = inflater.inflate(R.layout.keyword_item, parent, false);
            // Each keyword holder gets the listener, whose onKeywordClick receives the keyword as
            // a String.
            viewHolder = new KeywordViewHolder(v, listener);
        }

        return viewHolder;
    }

    public interface OnKeywordClickListener {
        void onKeywordClick(String keyword);
    }
}
