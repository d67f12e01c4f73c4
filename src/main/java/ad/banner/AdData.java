package ad.banner;

/**
 * A loaded ad, as the ad cache holds it.
 */
public class AdData {
}
