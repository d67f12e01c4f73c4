// Stand-in for com.taboola.android.api.TBRecommendationsRequest: the placements fetched in one call.
package com.taboola.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import app.widget.api.PlacementRequestCreator;

import java.util.ArrayList;

public class TBRecommendationsRequest implements Parcelable {
    public String deviceId;
    public ArrayList<TBPlacementRequest> placementRequests = new ArrayList<>();

    public TBRecommendationsRequest() {
    }

    @SuppressWarnings("unchecked")
    public TBRecommendationsRequest(Parcel in) {
        deviceId = in.readString();
        placementRequests = in.createTypedArrayList(new PlacementRequestCreator());
    }

    public void addPlacementRequest(TBPlacementRequest placementRequest) {
        placementRequests.add(placementRequest);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeTypedList(placementRequests);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
