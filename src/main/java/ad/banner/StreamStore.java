package ad.banner;

public final class StreamStore {
    /**
     * Where a SafeDataInputStream's data comes from.
     */
    public interface InputSource {
    }
}
