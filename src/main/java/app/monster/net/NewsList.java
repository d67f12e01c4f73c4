package app.monster.net;

import java.util.List;

/**
 * Wraps a list of news items, keeping the reference it is given.
 */
public class NewsList {

    public List<NewsItem> items;

    public NewsList(List<NewsItem> list) {
        items = list;
    }

}
