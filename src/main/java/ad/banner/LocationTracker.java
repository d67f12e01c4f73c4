/*
 * Keeps one lazily made tracker that listens to the system location service and holds the preset
 * and newest location. Each fix from onLocationChanged replaces lastLocation. stopLocationUpdates
 * unregisters the listener and sets timeoutTime back to zero.
 */
package ad.banner;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Holds the preset and last known locations. While location updates run (the host requests them
 * with this listener) timeoutTime is when a LocationTimeoutTask stops them.
 */
public final class LocationTracker implements LocationListener {
    public static final String TAG = "LocationTracker";
    public static int decimalPlaces = 3;
    public static LocationTracker instance;

    public Location presetLocation;
    public Location lastLocation;
    public boolean enabled = true;
    public long timeoutTime;
    public final LocationManager systemLocationManager;

    public LocationTracker() {
        // Fetched once, through the app-wide context, when the single instance is made.
        systemLocationManager = (LocationManager) AppContext.getInstance().getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Synchronized so that concurrent first calls still create only one tracker.
     */
    public static synchronized LocationTracker getInstance() {
        if (instance == null) {
            instance = new LocationTracker();
        }
        return instance;
    }

    /**
     * True only if fine location is granted to this process or to the calling one.
     */
    public static boolean hasFineLocationPermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static String getBestProvider() {
        // Asks for fine accuracy; passing true to getBestProvider means only enabled providers are
        // considered.
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // Goes through getInstance(), so the tracker is created here if it does not exist yet.
        return getInstance().systemLocationManager.getBestProvider(criteria, true);
    }

    public static long getTimeoutTime(LocationTracker tracker) {
        return tracker.timeoutTime;
    }

    public static void stopLocationUpdates(LocationTracker tracker) {
        // Detaches this listener from every provider it was registered with.
        tracker.systemLocationManager.removeUpdates(tracker);
        tracker.timeoutTime = 0;
    }

    @Override
    public final void onLocationChanged(Location location) {
        // Only the newest fix is kept; earlier ones are overwritten.
        lastLocation = location;
    }
}
