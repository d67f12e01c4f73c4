/*
 * A worker thread that finds the device's ISO country code, stores it in the activity's
 * LocaleManager, and then sends an AdNetworkRequest for that country with an AdNetworkCallback
 * attached. The lookup tries the mobile network's country first. If that is empty, it
 * reverse-geocodes the most accurate last known location, but only when coarse-location permission
 * is granted and a network looks usable. Any failure leaves an empty string rather than null.
 * getIsoCountryCode only logs when it runs on the main looper's thread and then carries on, so the
 * thread has to be started with start(), not run(), to keep the blocking geocoder call off the UI
 * thread.
 */
package app.monster.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import c.d.b.a.h.a.Nda;

import app.data.settings.AdManager;
import app.data.settings.LocaleManager;
import app.imageloader.PermissionUtils;
import app.monster.callback.AdNetworkRequest;
import app.monster.callback.BaseRequest;
import app.monster.net.AppLogger;

import com.dravarex.monster.MainActivity;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class CountryCodeFetcher extends Thread {
    public final MainActivity activity;
    public CountryCodeFetcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        // The LocaleManager is assigned to the activity before the country is known, so the
        // activity's field is set even if the lookup yields nothing.
        activity.localeManager = LocaleManager.getInstance(activity);
        final String countryCode = getIsoCountryCode(activity);
        AppLogger.config("CurrentLocationCountry: %s", countryCode);
        // An empty string is stored when no source gave a country.
        activity.localeManager.setCountryCode(countryCode);
        final AdManager adNetworkData = AdManager.getInstance(activity);
        final BaseRequest request = new AdNetworkRequest(activity, countryCode);
        final AdNetworkCallback callback = new AdNetworkCallback(this, adNetworkData);
        // The listener is attached before the request is handed to Nda.send, so the callback is
        // already in place when a response arrives.
        request.listener = callback;
        Nda.send(request);
    }

    // Uses the network's country first, then the country of the best last known location.
    private static String getIsoCountryCode(Context context) {
        // This stays the result if every source fails, or if the context is null.
        String isoCountryCode = "";
        String errorMessage = null;

        if (context == null) {
            errorMessage = "Context is null for fetching IsoCountryCode";
            AppLogger.error(null, errorMessage);
        } else {
            // This check only logs; the lookup still continues on the main thread.
            boolean mainThread = Looper.myLooper() == Looper.getMainLooper();
            if (mainThread) {
                errorMessage = "IsoCountryCode can not be fetched in main thread.";
                AppLogger.error(null, errorMessage);
            }
            TelephonyManager telephonyManager = ((TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE));
            if (telephonyManager != null) {
                // The network value is lowercase (for example "us"), while the geocoder's value is
                // uppercase ("US"). Callers get whichever case the source that answered used.
                isoCountryCode = telephonyManager.getNetworkCountryIso();
                if (!TextUtils.isEmpty(isoCountryCode)) {
                    return isoCountryCode;
                }
            }
            Location location = null;
            LocationManager locationManager = (LocationManager)
                    context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                errorMessage = "locationManager is null";
                AppLogger.error(null, errorMessage);
            } else {
                // Passing true lists only the providers that are currently enabled.
                List<String> providers = locationManager.getProviders(true);
                Location bestLocation = null;
                // Without coarse-location permission the loop is skipped, location stays null, and
                // the geocoder step never runs.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    for (String provider : providers) {
                        Location l = locationManager.getLastKnownLocation(provider);
                        if (l == null) {
                            continue;
                        }
                        // A smaller accuracy radius is better. For example, a 8 m fix from one
                        // provider replaces a 40 m fix from another.
                        if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                            bestLocation = l;
                        }
                    }
                }
                if (bestLocation != null) {
                    location = bestLocation;
                }
            }
            // The geocoder runs only when there is both a location and a usable network, as judged
            // by isNetworkAvailable.
            if (location != null && isNetworkAvailable(context)) {
                // Locale.US sets the language of the address text; it does not affect the country
                // code.
                Geocoder geocoder = new Geocoder(context, Locale.US);
                try {
                    // Only one result is asked for, and the country of that first address is used.
                    List<Address> addressList = geocoder.getFromLocation(
                            location.getLatitude(), location.getLongitude(), 1);
                    if (addressList != null && addressList.size() > 0) {
                        Address address = addressList.get(0);
                        if (address != null) {
                            isoCountryCode = address.getCountryCode();
                            if (TextUtils.isEmpty(isoCountryCode)) {
                                errorMessage = "address.getCountryCode() is null";
                                AppLogger.warn(null, errorMessage);
                            }
                        } else {
                            errorMessage = "no address";
                            AppLogger.warn(null, errorMessage);
                        }
                    } else {
                        errorMessage = "address list is 0";
                        AppLogger.warn(null, errorMessage);
                    }
                } catch (IOException e) {
                    errorMessage = "Geocoder exception";
                    AppLogger.error(errorMessage, e);
                }
            }
        }

        // Both getNetworkCountryIso and getCountryCode can return null, so null becomes "" here.
        if (isoCountryCode == null) {
            isoCountryCode = "";
        }
        return isoCountryCode;
    }

    /**
     * Returns false without INTERNET permission. Returns true when INTERNET is granted but
     * ACCESS_NETWORK_STATE is not. Otherwise it asks ConnectivityManager whether the active
     * network is connected.
     */
    private static boolean isNetworkAvailable(Context context) {
        boolean isConnected = false;
        boolean hasInternet = PermissionUtils.hasPermission(context, Manifest.permission.INTERNET);
        if (hasInternet) {
            boolean hasNetworkState = PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
            if (!hasNetworkState) {
                // In this case, assume its connected because it has the internet permission.
                isConnected = true;
            } else {
                // Network state permission is provided, so check.
                try {
                    ConnectivityManager cm = (ConnectivityManager)
                            context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // getActiveNetworkInfo returns null when there is no default network; the
                    // NullPointerException that follows is caught below and read as "not
                    // connected".
                    NetworkInfo active = cm.getActiveNetworkInfo();
                    isConnected = active.isConnected();
                } catch (NullPointerException ex) {
                    isConnected = false;
                }
            }
        }

        return isConnected;
    }
}
