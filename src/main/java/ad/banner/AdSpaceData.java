/*
 * Plain fields for an ad space's name, GUID and list of event records.
 */
package ad.banner;

import java.util.List;

public final class AdSpaceData {
    public String adSpaceName;
    public String adGuid;
    public List<EventRecord> events;
}
