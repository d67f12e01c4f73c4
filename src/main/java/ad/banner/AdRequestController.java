/*
 * Decides, as a single shared instance, whether ad requests are sent as standard or limited, based
 * on consent and a geo check. Geo state starts at 1; initGeoCheck sets it to 2 and posts the
 * request, and isStandardAdRequest treats 3 as finished. Background tasks read and write this
 * state through the static helpers, then call processAdRequestAfterGeoCheck. That method fixes the
 * request type and replays the callbacks queued in pendingRequests. A change of consent, or a
 * switch between the two known types, clears the ad and asset caches.
 */
package ad.banner;

import ad.ConsentRecord;
import api.Consent;
import api.ConsentHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class AdRequestController
        implements ConsentRegistry.Listener
{
    public AdRequestController()
    {
        geoCheckState = 1;
        adRequestType = AdRequestType.UNKNOWN;
        pendingRequests = new ArrayList<>();
        geoCheckPassed = true;
        lastUpdateTime = -1L;
        lastCheckTime = -1L;
        counter = 0;
    }

    /**
     * Lazily creates the single instance; the lock keeps concurrent first calls from making two.
     */
    public static synchronized AdRequestController getInstance()
    {
        if(instance == null)
            instance = new AdRequestController();
        return instance;
    }

    public static void cleanAdCache()
    {
        Log2.log(4, TAG, "Clean ad cache");
        AppContext appContext = AppContext.getInstance();
        appContext.getAdCacheManager().clear();
        AssetCacheManager assetCacheManager = AppContext.getInstance().getAssetCacheManager();
        // Asset files and expiry times are cleared only when the asset cache manager is
        // initialized and its cache is ready; otherwise they are left as they are.
        if (assetCacheManager.isInitialized())
        {
            AssetCache cache = assetCacheManager.cache;
            if (cache.isReady())
            {
                cache.files.clear();
                cache.expiryTimes.clear();
            }
        }
    }

    public static void initGeoCheck(AdRequestController controller)
    {
        Log2.logDebug(3, TAG, "Init geo check");
        // Puts the state at 2 and resets the counter before the request is posted.
        controller.geoCheckState = 2;
        controller.counter = 0;
        controller.postToBackground();
    }

    public static boolean isConsentDenied()
    {
        // A child-directed consent is never treated as denied. Otherwise consent counts as denied
        // when it is missing or not granted.
        if (!isTaggedForChildDirectedTreatment())
        {
            Consent consent = ConsentHolder.getCurrent();
            if (!(consent != null && consent.granted))
                return true;
        }
        return false;
    }

    public final boolean isStandardAdRequest()
    {
        // Standard when child-directed or consent is granted. Otherwise standard only when the geo
        // check has finished (state 3) and did not pass. For example, with no consent and state 3,
        // passed false gives STANDARD and passed true gives LIMITED.
        if (isTaggedForChildDirectedTreatment())
            return true;
        Consent consent = ConsentHolder.getCurrent();
        return (consent != null && consent.granted) || geoCheckState == 3 && !geoCheckPassed;
    }

    public static boolean isTaggedForChildDirectedTreatment()
    {
        Consent consentPrivacy = ConsentHolder.getCurrent();
        return consentPrivacy != null && (consentPrivacy instanceof ChildDirectedConsent) && ((ChildDirectedConsent) consentPrivacy).childDirected;
    }

    public final void onConsentUpdated()
    {
        Log2.log(4, TAG, "Consent is updated");
        // Re-checking is done on the background handler rather than on the calling thread.
        AppContext.getInstance().postOnBackgroundHandler(new GeoRetryCheckTask(this));
    }

    public final void postToBackground()
    {
        // Posts the geo request itself: a GeoCheckTask here would find state 2 and never send it.
        AppContext.getInstance().postOnBackgroundHandler(new GeoCheckRequest(this));
    }

    public final void processAdRequest(AdRequestCallback callback)
    {
        // Both UNKNOWN and LIMITED fall through to onLimited.
        if (adRequestType == AdRequestType.STANDARD)
        {
            Log2.logDebug(3, TAG, "Process standard ad request");
            callback.onStandard();
            return;
        } else
        {
            Log2.logDebug(3, TAG, "Process limited ad request");
            callback.onLimited();
            return;
        }
    }

    public final void processAdRequestAfterGeoCheck()
    {
        Log2.logDebug(3, TAG, "Process ad request after geo check");
        // requestPending is set through markRequestPending. In that case the consent comparison
        // runs once and the flag is cleared; otherwise only the type is refreshed.
        if (requestPending)
        {
            resolveAdRequestType();
            requestPending = false;
        } else
        {
            refreshAdRequestType();
        }
        processCachedRequests();
    }

    public final void processCachedRequests()
    {
        if (!pendingRequests.isEmpty())
        {
            Log2.logDebug(3, TAG, (new StringBuilder("Process cached ad request, size: ")).append(pendingRequests.size()).toString());
            // Callbacks run in the order they were queued, each seeing the type just computed; the
            // list is then cleared.
            for (Iterator<AdRequestCallback> iter = pendingRequests.iterator(); iter.hasNext(); processAdRequest(iter.next()));
            pendingRequests.clear();
        }
    }

    public final void refreshAdRequestType()
    {
        Log2.logDebug(3, TAG, (new StringBuilder("Refresh ad request type, previous type: ")).append(adRequestType.name()).toString());
        AdRequestType type = isStandardAdRequest() ? AdRequestType.STANDARD : AdRequestType.LIMITED;
        // Caches are cleared only when switching between two known types, such as LIMITED to
        // STANDARD. The first resolution from UNKNOWN keeps them.
        if (adRequestType != AdRequestType.UNKNOWN && adRequestType != type)
            cleanAdCache();
        adRequestType = type;
        Log2.logDebug(3, TAG, (new StringBuilder("Refresh ad request type, new type: ")).append(adRequestType.name()).toString());
    }

    public final void resolveAdRequestType()
    {
        // On the first call, while the type is UNKNOWN, the consent comparison is skipped and
        // lastConsent stays unset.
        if (adRequestType != AdRequestType.UNKNOWN)
        {
            Consent currentConsent = ConsentHolder.getCurrent();
            // Compare the current consent with the one seen last time
            boolean changed;
            if (currentConsent == null)
            {
                changed = lastConsent != null;
            } else
            {
                // Expects the current consent to be a ConsentRecord.
                ConsentRecord current = (ConsentRecord) currentConsent;
                boolean same;
                if (current == lastConsent)
                {
                    same = true;
                } else if (lastConsent != null && current.getClass() == lastConsent.getClass() && current.granted == lastConsent.granted)
                {
                    Map<String, String> entries = current.entries;
                    // Entries maps count as equal when both are null, or when equals holds.
                    same = entries != null ? entries.equals(lastConsent.entries) : lastConsent.entries == null;
                } else
                {
                    same = false;
                }
                // Because && short-circuits, lastConsent is cast only when same is true, which
                // means it is non-null here. A null lastConsent with a present current consent
                // always counts as a change.
                changed = !(same && current.version == ((ConsentRecord) lastConsent).getVersion());
            }
            if (changed)
            {
                Log2.logDebug(3, TAG, "New consent is different with previous one");
                cleanAdCache();
                // The consent is recorded only when a change was found, so the next call compares
                // against it.
                lastConsent = ConsentHolder.getCurrent();
            }
        }
        // The type is recomputed on every call, whether or not the consent changed.
        adRequestType = isStandardAdRequest() ? AdRequestType.STANDARD : AdRequestType.LIMITED;
        Log2.log(4, TAG, (new StringBuilder("Ad request type: ")).append(adRequestType.name()).toString());
    }

    // Static helpers used by the background tasks
    public static int getGeoCheckState(AdRequestController controller)
    {
        return controller.geoCheckState;
    }

    public static int setGeoCheckState(AdRequestController controller, int state)
    {
        controller.geoCheckState = state;
        return state;
    }

    public static boolean setGeoCheckPassed(AdRequestController controller, boolean passed)
    {
        controller.geoCheckPassed = passed;
        return passed;
    }

    public static void refreshAdRequestTypeOf(AdRequestController controller)
    {
        controller.refreshAdRequestType();
    }

    public static void processCachedRequestsOf(AdRequestController controller)
    {
        controller.processCachedRequests();
    }

    public static boolean markRequestPending(AdRequestController controller)
    {
        controller.requestPending = true;
        return true;
    }

    public static boolean isGeoCheckStarted(AdRequestController controller)
    {
        // True for any state other than 1, so both running (2) and finished (3) count as started.
        return controller.geoCheckState != 1;
    }

    public static void resolveAdRequestTypeOf(AdRequestController controller)
    {
        controller.resolveAdRequestType();
    }

    public static int getCounter(AdRequestController controller)
    {
        return controller.counter;
    }

    public static void postToBackgroundOf(AdRequestController controller)
    {
        controller.postToBackground();
    }

    // Returns the value before the increment
    public static int incrementCounter(AdRequestController controller)
    {
        return controller.counter++;
    }

    public static void processAdRequestAfterGeoCheckOf(AdRequestController controller)
    {
        controller.processAdRequestAfterGeoCheck();
    }

    public AdRequestType adRequestType;

    /**
     * Reset to 0 by initGeoCheck and advanced by incrementCounter.
     */
    public int counter;

    public int geoCheckState;

    /**
     * Used by isStandardAdRequest only when geoCheckState is 3.
     */
    public boolean geoCheckPassed;

    public long lastCheckTime;

    public Consent lastConsent;

    public long lastUpdateTime;

    public boolean isInitialized;

    public static AdRequestController instance = null;

    /**
     * Callbacks held until processCachedRequests replays them and empties the list.
     */
    public List<AdRequestCallback> pendingRequests;

    public boolean requestPending;

    public static final String TAG;

    static {
        TAG = "ka";
    }

    /**
     * Stays UNKNOWN until the first refresh or resolve, and UNKNOWN requests are handled as
     * limited.
     */
    enum AdRequestType
    {
        UNKNOWN,
        STANDARD,
        LIMITED;
    }

    public interface AdRequestCallback
    {
        void onStandard();

        void onLimited();
    }
}
