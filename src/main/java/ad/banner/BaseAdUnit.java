/*
 * Holds an ad unit's shared fields and its lifecycle hooks, which are empty here; getAd and
 * getAdMetadata return null until a subclass overrides them. Impression tracking has two paths.
 * partialImpressionCallback sets a flag that hasPartialImpression reads, and onStaticImpression
 * logs an ad id and appends it. The static helpers expose those fields to other classes.
 */
package ad.banner;

import android.content.Context;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of an ad unit shown in an ad space; it also tracks the ad's impressions. The partial
 * impression is recorded once; each static impression is recorded by its ad id.
 */
public class BaseAdUnit {
    public static final String TAG = "BaseAdUnit";

    public String adSpace;
    public String adType;
    public boolean adClicked;
    public AdLoader adLoader;
    public AdState adState;
    /**
     * A weak reference, so the unit does not keep the container view alive.
     */
    public WeakReference<ViewGroup> adContainer;
    public Context hostContext;

    public AdController adController;
    public boolean partialImpression;
    public final List<ViewTrackingTask> staticCallbacks = new ArrayList<>();
    /**
     * A plain list, so repeated calls with the same id add duplicates.
     */
    public final List<Integer> staticImpressions = new ArrayList<>();
    /**
     * An anonymous inner class, so invoking it sets this unit's flag; nothing here clears the flag
     * once it is set.
     */
    public final ImpressionCallback partialImpressionCallback = new ImpressionCallback() {
        @Override
        public void onImpression() {
            partialImpression = true;
        }
    };

    public final Context getHostContext() {
        return hostContext;
    }

    public void start() {
    }

    public void stop() {
    }

    public void pause() {
    }

    public boolean isVisible() {
        // Needs adState and its renderer to be set; if either is null, this throws
        // NullPointerException.
        return adState.renderer.isVisible();
    }

    public AdData getAd() {
        return null;
    }

    public AdMetadata getAdMetadata() {
        return null;
    }

    public static boolean hasPartialImpression(BaseAdUnit tracker) {
        return tracker.partialImpression;
    }

    public static ImpressionCallback getPartialImpressionCallback(BaseAdUnit tracker) {
        return tracker.partialImpressionCallback;
    }

    public static List<ViewTrackingTask> getStaticCallbacks(BaseAdUnit tracker) {
        return tracker.staticCallbacks;
    }

    public final void onStaticImpression(int adId) {
        Log2.log(3, TAG, "Static impression for ad " + adId);
        staticImpressions.add(adId);
    }
}
