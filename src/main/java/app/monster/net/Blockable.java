package app.monster.net;

/**
 * A block rule over items of type T: matches tells whether an item is blocked, and isExpired tells
 * whether the rule has lapsed.
 */
public interface Blockable<T> {

    boolean matches(T item);

    boolean isExpired();

}
