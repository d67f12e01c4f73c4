package ad.banner;

/**
 * Set on an ad unit's current item by AdController.setUnitListener.
 */
public interface AdUnitListener {
}
