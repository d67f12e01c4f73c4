/*
 * Geo check step for an incoming request. While the state is 2, the request is only marked
 * pending. When consent is denied and no check has started, it is marked pending and a check is
 * started. In every other case the controller resolves its ad request type directly.
 */
package ad.banner;

public final class GeoRetryCheckTask extends BaseTask {
    public final AdRequestController geoChecker;

    public GeoRetryCheckTask(AdRequestController geoChecker) {
        this.geoChecker = geoChecker;
    }

    @Override
    public final void run() {
        if (AdRequestController.getGeoCheckState(geoChecker) == 2) {
            if (Log2.debugEnabled) {
                Log2.logDebug(3, AdRequestController.TAG, "Geo check is under process");
            }
            AdRequestController.markRequestPending(geoChecker);
            return;
        }

        if (AdRequestController.isConsentDenied()
                && !AdRequestController.isGeoCheckStarted(geoChecker)) {
            if (Log2.debugEnabled) {
                Log2.logDebug(3, AdRequestController.TAG, "Geo check is required");
            }
            // The request is marked pending before initGeoCheck runs, so it is already queued when
            // the check begins.
            AdRequestController.markRequestPending(geoChecker);
            AdRequestController.initGeoCheck(geoChecker);
        } else {
            if (Log2.debugEnabled) {
                Log2.logDebug(3, AdRequestController.TAG, "Geo check is not required");
            }
            AdRequestController.resolveAdRequestTypeOf(geoChecker);
        }
    }

}
