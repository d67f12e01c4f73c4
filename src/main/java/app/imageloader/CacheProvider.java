/*
 * Lazily builds one Volley request queue shared by the whole process, with a 10 MiB (10 × 1024 ×
 * 1024 = 10485760 bytes) disk cache in the app cache directory, and with every request URL passed
 * through ServerUrl.rewrite before connecting.
 */
package app.imageloader;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.dravarex.monster.utility.ServerUrl;

public class CacheProvider {

    public static volatile RequestQueue instance;

    public static RequestQueue getInstance(Context context) {
        // Double-checked locking: the volatile field publishes the started queue to other threads,
        // and the second null check inside the lock keeps two racing first callers from each
        // building and starting a queue.
        if (instance == null) {
            synchronized (CacheProvider.class) {
                if (instance == null) {
                    DiskBasedCache diskCache =
                            new DiskBasedCache(context.getApplicationContext().getCacheDir(), 10*1024*1024);
                    BasicNetwork network =
                            new BasicNetwork(new HurlStack(url -> ServerUrl.rewrite(url)));
                    instance = new RequestQueue(diskCache, network);
                    instance.start();
                }
            }
        }
        return instance;
    }
}
