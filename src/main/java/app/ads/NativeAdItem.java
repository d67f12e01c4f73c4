package app.ads;

/**
 * Marks an ad that can sit in a news list next to NewsItem entries.
 */
public interface NativeAdItem {
}
