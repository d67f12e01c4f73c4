package ad.banner;

/**
 * Owner of the asset preloading tasks such as ArrowImageCacheTask.
 */
public final class AssetPreloader {
}
