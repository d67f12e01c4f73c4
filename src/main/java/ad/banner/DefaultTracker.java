package ad.banner;

/**
 * Declares no members of its own and behaves exactly as ImpressionTracker.
 */
public class DefaultTracker extends ImpressionTracker {
}
