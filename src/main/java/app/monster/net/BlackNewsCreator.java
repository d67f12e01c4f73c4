/*
 * Serves as BlackNews.CREATOR, rebuilding objects through the Parcel constructor and allocating
 * typed arrays.
 */
package app.monster.net;

import android.os.Parcel;
import android.os.Parcelable;

public final class BlackNewsCreator implements Parcelable.Creator<BlackNews> {

    @Override
    public BlackNews createFromParcel(Parcel source) {
        return new BlackNews(source);
    }

    @Override
    public BlackNews[] newArray(int size) {
        return new BlackNews[size];
    }

}
