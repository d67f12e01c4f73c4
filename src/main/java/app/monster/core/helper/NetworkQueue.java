package app.monster.core.helper;

import android.content.Context;

import com.android.volley.Request;

import app.imageloader.CacheProvider;

/**
 * The Volley queue for uploads: hands requests to the app's shared queue, which rewrites URLs for
 * the server setting.
 */
public class NetworkQueue {

    private static NetworkQueue instance;

    private final Context context;

    private NetworkQueue(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NetworkQueue getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkQueue(context);
        }
        return instance;
    }

    public void add(Request<?> request) {
        CacheProvider.getInstance(context).add(request);
    }
}
