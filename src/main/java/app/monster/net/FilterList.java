package app.monster.net;

import java.util.List;

/**
 * Wraps a list of keyword filters and returns the same list from getFilters.
 */
public class FilterList {

    public List<KeywordFilter> filters;

    public FilterList(List<KeywordFilter> filters) {
        this.filters = filters;
    }

    public List<KeywordFilter> getFilters() {
        return filters;
    }

}
