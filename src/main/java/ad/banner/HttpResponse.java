/*
 * Holds the HTTP status code of a response, which is read when a download fails.
 */
package ad.banner;

public final class HttpResponse {
    public int statusCode;
}
