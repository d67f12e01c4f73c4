package ad.banner;

import java.util.Map;

public final class RuleAction {
    public AdEvent event;
    public Map<String, String> params;
    /** The params as configured, before any event's params are merged in. */
    public Map<String, String> template;
}
