/*
 * Serves as BlackChannel.CREATOR, rebuilding objects through the Parcel constructor and allocating
 * typed arrays.
 */
package app.monster.net;

import android.os.Parcel;
import android.os.Parcelable;

public final class BlackChannelCreator implements Parcelable.Creator<BlackChannel> {

    @Override
    public BlackChannel createFromParcel(Parcel source) {
        return new BlackChannel(source);
    }

    @Override
    public BlackChannel[] newArray(int size) {
        return new BlackChannel[size];
    }

}
