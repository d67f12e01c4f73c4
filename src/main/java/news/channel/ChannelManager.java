/*
 * Holds, once per process, the application context and a current channel id and name, both
 * starting empty. getInstance creates the instance lazily, while peekInstance only returns what
 * already exists and never creates one. providerUri is a fixed content provider address.
 */
package news.channel;

import android.content.Context;
import android.net.Uri;

public class ChannelManager {
    public static final Uri providerUri =
            Uri.parse("content://com.idroi.channelprovider");

    public Context appContext;
    public String channelId = "";
    public String channelName = "";

    public static volatile ChannelManager instance;

    public ChannelManager(Context context) {
        // Keeping the application context, not the one passed in, stops the long-lived instance
        // from holding an activity.
        appContext = context.getApplicationContext();
    }

    public static ChannelManager getInstance(Context context) {
        // double-checked locking
        if (instance == null) {
            synchronized (ChannelManager.class) {
                if (instance == null) {
                    instance = new ChannelManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null before any getInstance call. When the first read sees null, the read under the
     * lock waits for a getInstance call already inside the lock and then returns the instance it
     * built.
     */
    public static ChannelManager peekInstance() {
        if (instance == null) {
            synchronized (ChannelManager.class) {
                return instance;
            }
        } else {
            return instance;
        }
    }

}
