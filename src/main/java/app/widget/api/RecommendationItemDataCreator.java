/*
 * Parcelable creator for the nested TBRecommendationItem.a_2 type. It builds one instance from a
 * parcel and allocates arrays of that type by the requested size.
 */
package app.widget.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.taboola.android.api.TBRecommendationItem;

public final class RecommendationItemDataCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return new TBRecommendationItem.a_2(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new TBRecommendationItem.a_2[size];
    }
}
