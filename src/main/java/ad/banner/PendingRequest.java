/*
 * Holds the requesting AdView and the URL that ResponseCallbackTask reads back.
 */
package ad.banner;

public final class PendingRequest implements AdView.Listener {
    public final AdView requester;

    public final String url;

    public PendingRequest(AdView requester, String url) {
        this.requester = requester;
        this.url = url;
    }
}
