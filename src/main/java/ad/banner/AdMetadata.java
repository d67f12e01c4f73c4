package ad.banner;

/**
 * What the ad cache holds beside an ad.
 */
public class AdMetadata {
}
