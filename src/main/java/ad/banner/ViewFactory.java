/*
 * Generic factory that builds a ViewItem from an integer argument.
 */
package ad.banner;

public interface ViewFactory<T> {
    ViewItem<T> createView(int i);
}
