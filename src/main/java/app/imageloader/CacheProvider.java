package app.imageloader;

import android.content.Context;

import c.a.b.a.b_2;
import c.a.b.a.e_2;
import c.a.b.a.g_2;

public class CacheProvider {

    public static volatile c.a.b.r instance;

    public static c.a.b.r getInstance(Context context) {
        // Double-checked locking. The volatile field keeps the second check and the read outside
        // the lock consistent across threads.
        if (instance == null) {
            synchronized (CacheProvider.class) {
                if (instance == null) {
                    // Uses the application context so the cache holds no Activity. The size
                    // argument is 10*1024*1024 = 10485760.
                    e_2 diskCache =
                            new e_2(context.getApplicationContext().getCacheDir(), 10*1024*1024);
                    b_2 network =
                            new b_2(new g_2());
                    instance = new c.a.b.r(diskCache, network);
                    instance.a();
                }
            }
        }
        return instance;
    }
}
