/*
 * Parcelable creator that rebuilds a TBPlacementRequest from a parcel and allocates
 * TBPlacementRequest arrays of the requested size.
 */
package app.widget.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.taboola.android.api.TBPlacementRequest;

public final class PlacementRequestCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return new TBPlacementRequest(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new TBPlacementRequest[size];
    }
}
