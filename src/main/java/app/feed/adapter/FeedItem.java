/*
 * Position queries that a feed row holder answers about itself.
 */
package app.feed.adapter;

public interface FeedItem {
    boolean isAtTop();
    boolean fitsOnScreen();
    boolean isAtEnd();
}
