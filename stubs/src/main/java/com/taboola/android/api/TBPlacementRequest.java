// Stand-in for com.taboola.android.api.TBPlacementRequest: one placement of a recommendations request.
package com.taboola.android.api;

import android.os.Parcel;
import android.os.Parcelable;

public class TBPlacementRequest implements Parcelable {
    public String name;
    public int recCount;

    public TBPlacementRequest(String name, int recCount) {
        this.name = name;
        this.recCount = recCount;
    }

    public TBPlacementRequest(Parcel in) {
        name = in.readString();
        recCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(recCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
