/*
 * Plain holder of a request's URL and the response code it got.
 */
package ad.banner;

public final class HttpTask {
    public int responseCode;
    public String url;
}
