/*
 * View holder that only wraps a row view and keeps no bound state of its own.
 */
package app.news;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyHolder extends RecyclerView.ViewHolder{

    public EmptyHolder(View view) {
        super(view);
    }
}
