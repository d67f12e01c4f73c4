package ad.banner;

/**
 * A sent request: who waits for it and its URL.
 */
public final class ResponseHolder {
    public AdView.Listener listener;
    public String url;
}
