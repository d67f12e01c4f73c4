package ad.banner;

/**
 * One ad of an ad unit.
 */
public class AdSpec {
    public int id;
}
