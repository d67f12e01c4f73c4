package ad.banner;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File cache of downloaded assets under the app's cache directory; an entry expires at the time
 * given when it was added.
 */
public final class AssetCacheManager {
    public static final String TAG = "AssetCacheManager";

    public final AssetCache cache;

    public AssetCacheManager(Context context) {
        File directory = new File(context.getCacheDir(), "ad_assets");
        directory.mkdirs();
        this.cache = new AssetCache(directory);
    }

    public final boolean isInitialized() {
        return cache != null;
    }

    public final synchronized void addAsset(String key, long expiry, byte[] data) {
        File file = new File(cache.directory, Integer.toHexString(key.hashCode()) + "_" + key.length());
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log2.logError(3, TAG, "Cannot store asset " + key + ": " + e.getMessage());
            return;
        }
        cache.files.put(key, file);
        cache.expiryTimes.put(key, expiry);
    }

    /**
     * The cached file for key, or null when it is missing or expired.
     */
    public final synchronized File getCachedFile(String key) {
        File file = cache.files.get(key);
        Long expiry = cache.expiryTimes.get(key);
        if (file == null || expiry == null || expiry < System.currentTimeMillis() || !file.exists()) {
            return null;
        }
        return file;
    }
}
