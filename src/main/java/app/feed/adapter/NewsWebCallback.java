/*
 * Scroll callback for the original-page web view; it keeps the adapter that registered it.
 */
package app.feed.adapter;

import com.dravarex.monster.view.DravaRexWebView;

public class NewsWebCallback implements DravaRexWebView.ScrollCallback {

    public final NewsAdapter owner;

    public NewsWebCallback(NewsAdapter adapter) {
        owner = adapter;
    }
}
