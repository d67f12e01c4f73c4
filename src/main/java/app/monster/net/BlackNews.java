/*
 * A block rule for a single news item, matched by news id, that expires seven days after its
 * timestamp. It is parcelled through BlackNewsCreator, and it equals a BlackNews or a NewsItem
 * with the same id.
 */
package app.monster.net;

import android.os.Parcel;
import android.os.Parcelable;

public class BlackNews implements Blockable<NewsItem>, Parcelable {

    public static final Creator<BlackNews> CREATOR = new BlackNewsCreator();

    public String newsId;

    public long timestamp;

    public BlackNews() {
        newsId = "";
        timestamp = System.currentTimeMillis();
    }

    public BlackNews(String newsId) {
        this.newsId = newsId;
        timestamp = System.currentTimeMillis();
    }

    /**
     * Must read in the order writeToParcel writes; the parcelled timestamp keeps the original
     * block time.
     */
    public BlackNews(Parcel p) {
        newsId = p.readString();
        timestamp = p.readLong();
    }

    @Override
    public boolean matches(NewsItem t) {
        return t.id.equals(newsId);
    }

    /**
     * Because the timestamp survives parcelling, the age counts from when the block was made. An
     * entry eight days old gives 691200000 ms, which exceeds 604800000, so it is expired.
     */
    @Override
    public boolean isExpired() {
        // expires after seven days
        return System.currentTimeMillis() - timestamp > 604800000L;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof NewsItem) {
            return ((NewsItem) o).id.equals(newsId);
        } else if (o instanceof BlackNews){
            return ((BlackNews) o).newsId.equals(newsId);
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
        dest.writeString(newsId);
        dest.writeLong(timestamp);
    }

    @Override
    public int hashCode() {
        // Gives 119 plus the id's hash, or 119 for a null id, so BlackNews objects that are equal
        // by id also share a hash.
        int result = 7;

        result = result * 17 + (newsId != null ? newsId.hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        return "Black news: " + newsId;
    }

}
