/*
 * Parcelable creator that rebuilds a TBPlacement from a parcel and allocates TBPlacement arrays of
 * the requested size.
 */
package app.widget.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.taboola.android.api.TBPlacement;

public final class PlacementCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return new TBPlacement(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new TBPlacement[size];
    }
}
