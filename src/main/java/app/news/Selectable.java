/*
 * Reports whether a swipe down or a swipe up is currently allowed.
 */
package app.news;

public interface Selectable {
    boolean canSwipeDown();
    boolean canSwipeUp();
}
