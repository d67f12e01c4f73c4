/*
 * A news article model. fromJson builds it from feed JSON, and fromJsonWithAdditional builds
 * promoted entries; both go through the main constructor, which derives a relative-age string and
 * a category list. It is observable for data binding and Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order, and copy clones an item through that round trip. Two
 * items are equal when both have the same non-null link.
 */
package app.monster.net;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// a pojo for news item
public class NewsItem extends androidx.databinding.BaseObservable implements Parcelable {

    public static final Creator<NewsItem> CREATOR = new NewsItemCreator();

    public String id, title, channelName, description, content, link, channelId, channelImage;

    public List<String> categories;

    /**
     * Derived once, when the item is built; parcelling carries the stored string and does not
     * recompute it.
     */
    public String relativeTime;

    /**
     * Seconds since the epoch; the constructor multiplies by 1000 for DateUtils.
     */
    public long updatedTime;

    public String imageUrl;

    // set by fromJsonWithAdditional
    public boolean promoted = false;

    public int viewType = 0;

    /**
     * Not written to the parcel, so unparcelled items and copies start unread.
     */
    public boolean read = false;

    @Override
    public boolean equals(Object o) {
        // An item whose link is null is never equal to any item, including one that also has a
        // null link.
        if (o instanceof NewsItem) {
            NewsItem other = (NewsItem) o;
            if (other.link != null && link != null) {
                return other.link.equals(link);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Gives 119 plus the link's hash, or 119 for a null link, so items that are equal by link
        // share a hash.
        int result = 7;

        result = result * 17 + (link != null ? link.hashCode() : 0);

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 14 values: title, channel name, description, content, time, relative time, image,
     * link, view type, id, channel id, channel image, categories and the promoted byte. The Parcel
     * constructor reads them back in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(channelName);
        dest.writeString(description);
        dest.writeString(content);
        dest.writeLong(updatedTime);
        dest.writeString(relativeTime);
        dest.writeString(imageUrl);
        dest.writeString(link);
        dest.writeInt(viewType);
        dest.writeString(id);
        dest.writeString(channelId);
        dest.writeString(channelImage);
        dest.writeList(categories);
        dest.writeByte((byte) (promoted ? 1 : 0));
    }

    /**
     * A timestamp 3600 seconds in the past gives a relative time such as "1 hour ago". Categories
     * are reversed after reading, so ["world", "europe"] is stored as ["europe", "world"], and a
     * null array gives an empty list.
     */
    public NewsItem(String id, String title, String channelName, String description, String imageUrl,
            String link, String content, long timestamp, String channelId, String channelImage,
            JSONArray jsonArray) {
        this.id = id;
        this.title = title;
        this.channelName = channelName;
        this.description = description;
        this.updatedTime = timestamp;
        this.link = link;
        relativeTime =
                DateUtils.getRelativeTimeSpanString(this.updatedTime * 1000L, System.currentTimeMillis(),
                        DateUtils.SECOND_IN_MILLIS).toString();
        this.content = content;
        this.imageUrl = imageUrl;
        this.channelId = channelId;
        this.channelImage = channelImage;

        categories = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                String item = jsonArray.optString(i);
                categories.add(item);
            }
        }
        Collections.reverse(categories);

    }

    /**
     * Without an "additional" object, the age is fixed at one hour and the source stays at its
     * default name. With one, Math.random() * 24 gives 0 to 23 after truncation, plus 1, so the
     * age is 1 to 24 hours; 0.5 gives 13 hours. The id from View.generateViewId is unique within
     * the process but differs between runs. Content and channel id are empty, and the category
     * list is empty.
     */
    public static NewsItem fromJsonWithAdditional(JSONObject newfObj){
        long timestamp = (System.currentTimeMillis() / 1000L) - 60L * 60L;
        JSONObject additionalObj = newfObj.optJSONObject("additional");
        String source = "BBC";
        String contentSourceLogo = null;
        if (additionalObj != null) {
            if (!TextUtils.isEmpty(additionalObj.optString("contentSourceDisplay"))) {
                source = additionalObj.optString("contentSourceDisplay");
            }
            if (!TextUtils.isEmpty(additionalObj.optString("contentSourceLogo"))) {
                contentSourceLogo = additionalObj.optString("contentSourceLogo");
            }
            // random age between 1 and 24 hours
            int hours = (int) (Math.random() * 24.0) + 1;
            timestamp = (System.currentTimeMillis() / 1000L) - (hours * 60L * 60L);
        }
        JSONArray imagesArray = newfObj.optJSONArray("images");
        String image = null;
        if (imagesArray != null && imagesArray.length() > 0) {
            image = imagesArray.optString(0);
        }

        NewsItem result = new NewsItem(String.valueOf(View.generateViewId()),
            newfObj.optString("title"), source,
            newfObj.optString("description"), image,
            newfObj.optString("link"), "", timestamp, "", contentSourceLogo, null);
        result.promoted = true;

        return result;
    }

    /**
     * Missing keys become "" through optString and 0 through optLong. An "updated" of 0 gives a
     * relative time measured from the epoch. Only the first image is kept, and hier_category is
     * reversed by the constructor.
     */
    public static NewsItem fromJson(JSONObject newfObj) {

        NewsItem result;

        JSONArray imagesArray = newfObj.optJSONArray("images");
        String image = null;
        if (imagesArray != null && imagesArray.length() > 0) {
            image = imagesArray.optString(0);
        }

        result = new NewsItem(newfObj.optString("_id"),
                newfObj.optString("title"), newfObj.optString("channel_name"),
                newfObj.optString("description"), image,
                newfObj.optString("link"), newfObj.optString("content"),
                newfObj.optLong("updated"), newfObj.optString("channel_id"),
                newfObj.optString("channel_image"), newfObj.optJSONArray("hier_category"));

        return result;

    }

    public boolean isRead() {
        return read;
    }

    /**
     * writeValue records the class together with the Parcelable data, and readValue finds CREATOR
     * through the class loader. Fields that are not parcelled return to their defaults. The parcel
     * is recycled only after the copy has been read.
     */
    public NewsItem copy() {
        Parcel parcel = Parcel.obtain();
        parcel.writeValue(this);
        parcel.setDataPosition(0);
        NewsItem newNewsItem = (NewsItem) parcel.readValue(NewsItem.class.getClassLoader());
        parcel.recycle();
        return newNewsItem;
    }

    /**
     * Must mirror writeToParcel's order; categories gets a fresh list before readList fills it.
     */
    public NewsItem(Parcel parcel) {
        title = parcel.readString();
        channelName = parcel.readString();
        description = parcel.readString();
        content = parcel.readString();
        updatedTime = parcel.readLong();
        relativeTime = parcel.readString();
        imageUrl = parcel.readString();
        link = parcel.readString();
        viewType = parcel.readInt();
        id = parcel.readString();
        channelId = parcel.readString();
        channelImage = parcel.readString();
        categories = new ArrayList<>();
        parcel.readList(categories, String.class.getClassLoader());
        promoted = parcel.readByte() != 0;
    }

}
