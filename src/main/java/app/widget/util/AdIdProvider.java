package app.widget.util;

import android.content.Context;

import app.tracking.core.Logger2;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Looks up the advertising id off the main thread. Every lookup ends in exactly one callback.
 */
public class AdIdProvider {

    /**
     * An id that is present and not limited goes to onAdIdFetched; a limited, missing or failed
     * lookup goes to fetchWithoutAdId.
     */
    public static void fetch(final Context context, final Callback callback) {
        new Thread(() -> {
            String id = null;
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                if (info != null && !info.isLimitAdTrackingEnabled()) {
                    id = info.getId();
                }
            } catch (Throwable e) {
                Logger2.debug("AdIdProvider", "advertising id unavailable: " + e);
            }
            if (id != null && !id.isEmpty()) {
                callback.onAdIdFetched(id);
            } else {
                callback.fetchWithoutAdId();
            }
        }).start();
    }

    public interface Callback {
        void onAdIdFetched(String id);

        void fetchWithoutAdId();
    }
}
