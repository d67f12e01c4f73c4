package ad.banner;

/**
 * Loads a cached ad into an ad unit.
 */
public interface AdLoader {
    void load(BaseAdUnit adUnit, AdData ad, AdMetadata metadata);
}
