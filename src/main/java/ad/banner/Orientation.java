/*
 * Lists two orientation values, plus UNKNOWN for a case that is neither of them.
 */
package ad.banner;

public enum Orientation {
    PORTRAIT,
    LANDSCAPE,
    UNKNOWN
}
