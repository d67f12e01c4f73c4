// Stand-in for com.taboola.android.api.TBPlacement: one placement of a response and its items.
package com.taboola.android.api;

import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

import app.widget.api.RecommendationItemCreator;
import app.widget.api.SdkFeatureHandler;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class TBPlacement implements Parcelable {
    @Expose
    public String id;
    @Expose
    public String name;
    @Expose
    public ArrayList<TBRecommendationItem> list = new ArrayList<>();
    public String publisherId;
    public Handler apiMonitorHandler;

    public TBPlacement() {
    }

    @SuppressWarnings("unchecked")
    public TBPlacement(Parcel in) {
        id = in.readString();
        name = in.readString();
        publisherId = in.readString();
        list = in.createTypedArrayList(new RecommendationItemCreator());
    }

    /**
     * The handler of the monitor's messages for this placement (feature sets).
     */
    public Handler getApiMonitorHandler() {
        if (apiMonitorHandler == null) {
            apiMonitorHandler = new SdkFeatureHandler();
        }
        return apiMonitorHandler;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public ArrayList<TBRecommendationItem> getItems() {
        return list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(publisherId);
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
