/*
 * Holds a fixed list of host and link prefixes and one url field.
 */
package app.verification.urls;

public class BlockedUrls {
    public final static String[] BLOCKED_URLS = {"example.com", "play.google.com", "market://details", "blog.vendor.example"};
    public String url;
}
