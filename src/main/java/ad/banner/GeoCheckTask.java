/*
 * Runs one geo check step for an AdRequestController. When the controller's geo check state is 2
 * (logged as under process) it returns at once. When consent is denied it starts the check.
 * Otherwise it sets the state to 1, then refreshes the ad request type and processes cached
 * requests.
 */
package ad.banner;

public final class GeoCheckTask extends BaseTask {
    public final AdRequestController geoChecker;

    public GeoCheckTask(AdRequestController geoChecker) {
        this.geoChecker = geoChecker;
    }

    @Override
    public final void run() {
        if (AdRequestController.getGeoCheckState(geoChecker) == 2) {
            if (Log2.debugEnabled) {
                Log2.logDebug(3, AdRequestController.TAG,
                        "Geo check is under process");
            }
            return;
        }

        if (AdRequestController.isConsentDenied()) {
            if (Log2.debugEnabled) {
                Log2.logDebug(3, AdRequestController.TAG, "Geo check is required");
            }
            AdRequestController.initGeoCheck(geoChecker);
        } else {
            if (Log2.debugEnabled) {
                Log2.logDebug(3, AdRequestController.TAG, "Geo check is not required");
            }

            // The state is set first, so the refresh and the cached-request processing both run
            // with the state already at 1.
            AdRequestController.setGeoCheckState(geoChecker, 1);
            AdRequestController.refreshAdRequestTypeOf(geoChecker);
            AdRequestController.processCachedRequestsOf(geoChecker);
        }
    }

}
