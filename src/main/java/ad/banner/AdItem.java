package ad.banner;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of an ad unit: its ad, names and placement. Without a placement it shows anywhere.
 */
public final class AdItem {
    public AdSpec ad;
    public AdUnitListener listener;
    public String placement;
    public final List<String> names = new ArrayList<>();

    public final void setPlacement(String placement) {
        this.placement = placement;
    }

    public final boolean canShow(String placement) {
        return this.placement == null || this.placement.equals(placement);
    }
}
