package app.monster.net;

import android.content.Context;

import com.dravarex.monster.R;

import app.imageloader.ListItem;

import java.io.Serializable;

/**
 * A news category shown as a list entry. Its id selects a localized label from string resources,
 * and enabled records whether it is selected, with "headline" forced on. equals and hashCode both
 * use only the id, so the two agree. As a ListItem it reports view type 1 and belongs to the
 * "headline" category. It is Serializable along with its two fields.
 */
public class Category implements Serializable, ListItem {

    /**
     * Must be non-null, because isHeadline calls equals on it and getLabel switches on it.
     */
    public String categoryId;

    public boolean enabled;

    /**
     * new Category("headline", false) still ends up enabled, since the check runs after the
     * assignment.
     */
    public Category(String id, boolean e) {
        categoryId = id;
        enabled = e;

        // The headline category is always enabled.
        if (isHeadline()) {
            enabled = true;
        }
    }

    public boolean isSelected() {
        return enabled;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Category) {
            return ((Category) obj).categoryId.equals(this.categoryId);
        } else {
            return false;
        }
    }

    @Override
    public String getId() {
        return categoryId;
    }

    /**
     * Any id not listed keeps the top-news label it starts with, so "science" shows the same text
     * as "headline". A null id makes the switch throw NullPointerException.
     */
    @Override
    public String getLabel(Context c) {
        int resId = R.string.category_top_news;
        switch (categoryId) {
            case "headline":
                resId = R.string.category_top_news;
                break;
            case "world":
                resId = R.string.category_world;
                break;
            case "local":
                resId = R.string.category_local;
                break;
            case "business":
                resId = R.string.category_business;
                break;
            case "technology":
                resId = R.string.category_tech;
                break;
            case "entertainment":
                resId = R.string.category_entertainment;
                break;
            case "sports":
                resId = R.string.category_sports;
                break;
            case "politics":
                resId = R.string.category_politics;
                break;
            case "health":
                resId = R.string.category_health;
                break;
            case "fashion":
                resId = R.string.category_fashion;
                break;
            case "beauty":
                resId = R.string.category_beauty;
                break;
            case "lifestyle":
                resId = R.string.category_lifestyle;
                break;
            case "travel":
                resId = R.string.category_travel;
                break;
            case "cars":
                resId = R.string.category_autos;
                break;
            case "food":
                resId = R.string.category_food;
                break;
            case "education":
                resId = R.string.category_education;
                break;
            case "career":
                resId = R.string.category_career;
                break;
            case "horoscope":
                resId = R.string.category_horoscope;
                break;
            case "pets":
                resId = R.string.category_pets;
                break;
            case "girls":
                resId = R.string.category_girls;
                break;
        }
        return c.getString(resId);
    }

    public boolean isHeadline() {
        return categoryId.equals("headline");
    }

    @Override
    public int getViewType() {
        return 1; // static type: category
    }

    @Override
    public int hashCode() {
        // Adds 119 to the id's hash; equal categories share an id and so share a hash.
        return categoryId.hashCode() + 119;
    }

    @Override
    public String getCategory() {
        // category of the category is headline
        return "headline";
    }

}
