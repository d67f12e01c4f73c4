// Stand-in for com.taboola.android.api.TBRecommendationItem: one recommended item.
package com.taboola.android.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

public class TBRecommendationItem implements Parcelable {
    @Expose
    public String id;
    @Expose
    public String url;
    public String publisherId;
    public Map<String, String> extraDataMap = new HashMap<>();
    public TBPlacement placement;

    public TBRecommendationItem() {
    }

    public TBRecommendationItem(Parcel in) {
        id = in.readString();
        url = in.readString();
        publisherId = in.readString();
        in.readMap(extraDataMap, String.class.getClassLoader());
    }

    public void setPlacement(TBPlacement placement) {
        this.placement = placement;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public void setExtraDataMap(Map<String, String> extraDataMap) {
        this.extraDataMap = extraDataMap;
    }

    /**
     * Opens the item's URL in the browser.
     */
    public void onViewClick(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(publisherId);
        dest.writeMap(extraDataMap);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One thumbnail of an item: its URL.
     */
    public static class a_2 {
        public String url;

        public a_2(Parcel in) {
            url = in.readString();
        }
    }
}
