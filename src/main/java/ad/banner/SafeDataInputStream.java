package ad.banner;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Whoever opened inputStream must close it; closing this wrapper leaves it open.
 */
public final class SafeDataInputStream extends DataInputStream
{
    public SafeDataInputStream(StreamStore.InputSource inputSource, InputStream inputStream) {
        super(inputStream);
    }

    // Closing is a no-op so the wrapped stream stays open.
    @Override
    public final void close() {
    }
}
