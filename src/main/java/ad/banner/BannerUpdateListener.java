/*
 * update receives a rotation interval in milliseconds and a force flag.
 */
package ad.banner;

public interface BannerUpdateListener {
    void update(long rotationIntervalMS, boolean force);
}
