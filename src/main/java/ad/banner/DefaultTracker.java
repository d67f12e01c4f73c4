package ad.banner;

/**
 * Declares no members of its own and behaves exactly as BaseAdUnit.
 */
public class DefaultTracker extends BaseAdUnit {
}
