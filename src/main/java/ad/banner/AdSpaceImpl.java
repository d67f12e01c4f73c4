package ad.banner;

/**
 * An ad space and its event records; code that changes eventRecords locks the ad space.
 */
public final class AdSpaceImpl {
    public String adSpaceName;
    public String adGuid;
    public Iterable<AdEventRecord> eventRecords;
}
