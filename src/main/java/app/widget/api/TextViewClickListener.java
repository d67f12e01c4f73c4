/*
 * Routes clicks on a recommendation text view to its recommendation item, passing the view's
 * context; the clicked View argument is ignored.
 */
package app.widget.api;

import android.view.View;

import com.taboola.android.api.TBTextView;

public class TextViewClickListener implements View.OnClickListener {
    public final TBTextView view;

    public TextViewClickListener(TBTextView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.mRecommendationItem.onViewClick( view.getContext() );
    }
}
