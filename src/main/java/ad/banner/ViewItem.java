package ad.banner;

/**
 * A view built by a ViewFactory.
 */
public interface ViewItem<T> {
}
