/*
 * Parcelable creator that rebuilds a TBRecommendationItem from a parcel and allocates
 * TBRecommendationItem arrays of the requested size.
 */
package app.widget.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.taboola.android.api.TBRecommendationItem;

public final class RecommendationItemCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return new TBRecommendationItem(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new TBRecommendationItem[size];
    }
}
