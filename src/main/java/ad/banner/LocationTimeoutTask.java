package ad.banner;

import java.util.TimerTask;

/**
 * An instance of this class is responsible for
 * receiving timeout event and stops location manager.
 */
public final class LocationTimeoutTask extends TimerTask {

    public final LocationTracker locationManager;

    /**
     * Instantiates a new Location timeout task.
     *
     * @param locationManager the location manager
     */
    public LocationTimeoutTask(LocationTracker locationManager) {
        this.locationManager = locationManager;
    }

    @Override
    public final void run() {
        // Runs on the Timer's thread. A timeout time of 0 or less counts as unset; updates stop
        // only once that time has passed.
        if (LocationTracker.getTimeoutTime(locationManager) > 0 &&
                LocationTracker.getTimeoutTime(locationManager) < System.currentTimeMillis()) {
            String logMsg = "No location received in 90 seconds , stopping LocationManager";
            if (SdkLog.debugEnabled) {
                SdkLog.logDebug(4, LocationTracker.TAG, logMsg);
            }
            LocationTracker.stopLocationUpdates(locationManager);
        }
    }
}
