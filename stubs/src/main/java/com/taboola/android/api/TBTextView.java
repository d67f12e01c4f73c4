// Stand-in for com.taboola.android.api.TBTextView, the text view of a recommended item.
package com.taboola.android.api;

import android.content.Context;
import android.widget.TextView;

import app.tracking.core.ViewRects;

public class TBTextView extends TextView {
    public TBRecommendationItem mRecommendationItem;
    public boolean seen;

    public TBTextView(Context context) {
        super(context);
    }

    /**
     * Marks the item seen once half of the view is on screen.
     */
    public void checkVisibility() {
        if (ViewRects.getVisiblePercent(this) >= 50) {
            seen = true;
        }
    }
}
