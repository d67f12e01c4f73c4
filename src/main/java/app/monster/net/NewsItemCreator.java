package app.monster.net;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Serves as NewsItem.CREATOR, rebuilding items through the Parcel constructor and allocating typed
 * arrays.
 */
public final class NewsItemCreator implements Parcelable.Creator<NewsItem> {

    @Override
    public NewsItem createFromParcel(Parcel source) {
        return new NewsItem(source);
    }

    @Override
    public NewsItem[] newArray(int size) {
        return new NewsItem[size];
    }

}
