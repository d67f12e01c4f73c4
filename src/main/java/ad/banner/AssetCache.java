package ad.banner;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The asset cache's two stores: the file of each key, and its expiry time.
 */
public final class AssetCache {
    public final File directory;
    public final Map<String, File> files = new ConcurrentHashMap<>();
    public final Map<String, Long> expiryTimes = new ConcurrentHashMap<>();

    public AssetCache(File directory) {
        this.directory = directory;
    }

    public final boolean isReady() {
        return directory.isDirectory();
    }
}
