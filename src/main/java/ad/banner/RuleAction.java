package ad.banner;

import java.util.Map;

public final class RuleAction {
    public AdEvent event;
    public Map<String, String> params;
}
