package app.monster.net;

import android.content.Context;

import app.imageloader.ListItem;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * An RSS feed shown as a list entry. Its address is parsed into a URL at construction, so a
 * malformed one throws before the object exists. equals and hashCode use only the id. As a
 * ListItem it reports view type 4 and category "rss", and its label is the feed name whatever the
 * context. hidden is not set by the constructor, so it starts false.
 */
public class RssFeed implements Serializable, ListItem {

    public String id, name;

    public URL url;

    public boolean featured, hidden;

    /**
     * new URL throws MalformedURLException when the string has no known protocol, as with
     * "feeds/news.xml".
     */
    public RssFeed(String id, String name, String url, boolean featured) throws MalformedURLException {
        this.id = id;
        this.name = name;
        this.url = new URL(url);
        this.featured = featured;
    }

    public boolean isFeatured() {
        return featured;
    }

    public URL getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RssFeed) {
            return ((RssFeed) o).id.equals(id);
        } else {
            return false;
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getLabel(Context c) {
        return name;
    }

    @Override
    public int getViewType() {
        return 4; // static type: RSS
    }

    @Override
    public int hashCode() {
        // Uses the same 119 offset as Category; feeds that are equal by id share a hash.
        return id.hashCode() + 119;
    }

    @Override
    public String getCategory() {
        return "rss";
    }

}
