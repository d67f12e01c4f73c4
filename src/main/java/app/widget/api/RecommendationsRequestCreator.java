/*
 * Parcelable creator that rebuilds a TBRecommendationsRequest from a parcel and allocates
 * TBRecommendationsRequest arrays of the requested size.
 */
package app.widget.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.taboola.android.api.TBRecommendationsRequest;

public final class RecommendationsRequestCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return new TBRecommendationsRequest(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new TBRecommendationsRequest[size];
    }
}
