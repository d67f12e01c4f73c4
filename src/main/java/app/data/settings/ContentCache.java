/*
 * Process-wide store of news item lists and NewsBatchRequest handlers, each kept in a two-level
 * map keyed first by category and then by tag. getInstance creates the single instance lazily with
 * double-checked locking on the volatile field. resetItems creates or empties item lists and
 * removeItems drops them. putHandler replaces handlers and removeHandler drops them, and both call
 * release() on the handler they drop.
 */
package app.data.settings;

import android.content.Context;

import app.monster.callback.NewsBatchRequest;

import app.monster.net.NewsItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentCache {
    public static volatile ContentCache instance;

    public Map<String, Map<String, List<NewsItem>>> itemLists;
    public Map<String, Map<String, NewsBatchRequest>> handlers;

    public ContentCache(Context context) {
        itemLists = new HashMap<>();
        handlers = new HashMap<>();
    }

    public static ContentCache getInstance(Context context) {
        if (instance == null) {
            synchronized (ContentCache.class) {
                if (instance == null) {
                    instance = new ContentCache(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public List<NewsItem> getItems(String category, String withTag) {
        List<NewsItem> items;
        if (!itemLists.containsKey(category) || !itemLists.get(category).containsKey(withTag)) {
            // A missing entry yields a new empty list that is not stored, so items added to it are
            // not kept in the cache.
            items = new ArrayList<>();
        } else {
            items = itemLists.get(category).get(withTag);
        }
        return items;
    }

    public void putHandler(String category, String withTag, NewsBatchRequest handler) {
        if (!handlers.containsKey(category)) {
            handlers.put(category, new HashMap<>());
        }
        if (handlers.get(category).containsKey(withTag)) {
            NewsBatchRequest oldHandler = handlers.get(category).remove(withTag);
            // The displaced handler is released before the new one is stored, so at most one live
            // handler exists per category and tag.
            oldHandler.release();
        }
        handlers.get(category).put(withTag, handler);
    }


    public NewsBatchRequest getHandler(String category, String withTag) {
        if (!handlers.containsKey(category) || !handlers.get(category).containsKey(withTag)) {
            return null;
        } else {
            return handlers.get(category).get(withTag);
        }
    }

    public void resetItems(String category, String withTag) {
        if (!itemLists.containsKey(category)) {
            itemLists.put(category, new HashMap<>());
        }
        if (itemLists.get(category).containsKey(withTag)) {
            // Clearing in place keeps lists already handed out by getItems valid but empty.
            itemLists.get(category).get(withTag).clear();
        } else {
            itemLists.get(category).put(withTag, new ArrayList<>());
        }

    }

    public void removeItems(String category, String withTag) {
        if (itemLists.containsKey(category)) {
            if (itemLists.get(category).containsKey(withTag)) {
                // The removed list is also cleared, so any caller still holding it sees it empty.
                itemLists.get(category).remove(withTag).clear();
            }
            // Drops the category once its last tag is gone, even when the tag asked for was never
            // present.
            if (itemLists.get(category).keySet().size() == 0) {
                itemLists.remove(category);
            }
        }
    }

    public void removeHandler(String category, String withTag) {
        if (handlers.containsKey(category)) {
            if (handlers.get(category).containsKey(withTag)) {
                handlers.get(category).remove(withTag).release();
            }
            if (handlers.get(category).keySet().size() == 0) {
                handlers.remove(category);
            }
        }
    }
}
