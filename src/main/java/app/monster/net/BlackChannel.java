/*
 * A block rule for one channel: it matches news items and channels by channel id and never
 * expires. It crosses component boundaries as a Parcelable, created through BlackChannelCreator.
 * Equality holds against a BlackChannel or a Channel with the same id, and hashCode uses only the
 * id.
 */
package app.monster.net;

import android.os.Parcel;
import android.os.Parcelable;

public class BlackChannel implements Blockable<NewsItem>, Parcelable {

    public String channelId;

    public long timestamp;

    public BlackChannel() {
        channelId = "";
        timestamp = System.currentTimeMillis();
    }

    public BlackChannel(String channelId) {
        this.channelId = channelId;
        timestamp = System.currentTimeMillis();
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other swaps the values.
     */
    public BlackChannel(Parcel p) {
        channelId = p.readString();
        timestamp = p.readLong();
    }

    public static final Creator<BlackChannel> CREATOR = new BlackChannelCreator();

    /**
     * The item's channelId must be non-null, since equals is called on it.
     */
    @Override
    public boolean matches(NewsItem t) {
        return t.channelId.equals(channelId);
    }

    public boolean matchesChannel(Channel c) {
        return c.id.equals(channelId);
    }

    /**
     * Channel blocks are permanent, unlike BlackNews, which lapses after seven days.
     */
    @Override
    public boolean isExpired() {
        return false;
    }

    /**
     * Anything that is neither a Channel nor a BlackChannel, including null, is unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Channel) {
            return ((Channel) o).id.equals(channelId);
        } else if (o instanceof BlackChannel){
            return ((BlackChannel) o).channelId.equals(channelId);
        } else {
            return false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelId);
        dest.writeLong(timestamp);
    }

    /**
     * Works out to 7 * 17 + id hash, so the hash is 119 plus the id's hash, or 119 when the id is
     * null.
     */
    @Override
    public int hashCode() {
        int result = 7;

        result = result * 17 + (channelId != null ? channelId.hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        return "Black channel: " + channelId;
    }
}
