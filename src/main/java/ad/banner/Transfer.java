package ad.banner;

public final class Transfer {
    public static final class Job {
        /**
         * The handler of a transfer job's streams.
         */
        public interface Handler {
        }
    }
}
