package ad.banner;

/**
 * What every HTTP request of the ad code carries.
 */
public abstract class HttpRequestBase extends QueuedTask {
    public String url;
    public int timeoutMs;
    public Method method;

    public enum Method {
        kGet
    }
}
