/*
 * An ad rule that maps each string key to a list of rule actions.
 */
package ad.banner;

import java.util.List;
import java.util.Map;

public final class VideoAdRule extends AdRule {
    public Map<String, List<RuleAction>> eventActions;
}
