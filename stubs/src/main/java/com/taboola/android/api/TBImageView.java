// Stand-in for com.taboola.android.api.TBImageView, the image view of a recommended item.
package com.taboola.android.api;

import android.content.Context;
import android.widget.ImageView;

import app.tracking.core.ViewRects;

public class TBImageView extends ImageView {
    public TBRecommendationItem mRecommendationItem;
    public boolean seen;

    public TBImageView(Context context) {
        super(context);
    }

    public void onClick() {
        mRecommendationItem.onViewClick(getContext());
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
