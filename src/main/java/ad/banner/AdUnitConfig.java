/*
 * Configuration of an ad unit; it holds only a string id.
 */
package ad.banner;

public final class AdUnitConfig {
    public String id;
}
