package app.tracking.core;

import android.content.Context;

/**
 * Runnable form of the pre-click call, for a thread of its own.
 */
public class PreClickTask implements Runnable {
    public final Context context;
    public final String publisherId;
    public final String url;
    public final String sdkType;

    public PreClickTask(Context context, String publisherId, String url, String sdkType) {
        this.context = context;
        this.publisherId = publisherId;
        this.url = url;
        this.sdkType = sdkType;
    }

    @Override
    public void run() {
        ClickTracker.performPreClickCall(context, publisherId, url, sdkType);
    }
}
