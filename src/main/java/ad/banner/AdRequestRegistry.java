package ad.banner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The AdRequestControllers the host has registered for consent changes.
 */
public final class AdRequestRegistry {
    public static final List<AdRequestController> controllers = new CopyOnWriteArrayList<>();
}
