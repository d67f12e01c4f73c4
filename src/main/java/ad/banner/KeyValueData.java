/*
 * Plain pair of an integer key and a string value, both nullable.
 */
package ad.banner;

public final class KeyValueData {
    public Integer key;
    public String value;
}
