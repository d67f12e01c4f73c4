package ad.banner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * This class implements functionality connected with network state.
 * It keeps track of network state broadcasts, creates appropriate events and
 * contain utility methods for network state monitoring.
 */
public class NetworkStateMonitor extends BroadcastReceiver {
    /**
     * Tag to use in logging.
     */
    public static final String TAG = "gb";
    /**
     * Singleton instance.
     */
    public static NetworkStateMonitor instance;
    /**
     * Network permission state.
     */
    public boolean hasPermission;
    /**
     * Network connection state.
     */
    public boolean connected;
    /**
     * Listener registered state.
     */
    public boolean registered;
    /**
     * Listener for activity lifecycle events.
     */
    public final EventCallback<ActivityLifecycleEvent> lifecycleListener =
            new NetworkStateLifecycleListener(this);

    /**
     * Indicates if the network is connected.
     *
     * @return true if connected, or if the network state can't be checked
     */
    public final boolean isConnected(Context context) {
        // Without permission or with a null context this reports connected. The passed context is
        // only null-checked; the application context is queried.
        if (hasPermission && context != null) {
            ConnectivityManager cm = (ConnectivityManager)
                    AppContext.getInstance().getApplicationContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm.getActiveNetworkInfo();
            return (network != null) && (network.isConnected());
        } else {
            return true;
        }
    }

    /**
     * Returns type of network that is currently connected:
     * 1 for none, 2 for other, 3 for wifi, 4 for mobile.
     */
    public final int getNetworkType() {
        // Without permission the type is 1, even though isConnected reports true.
        if (!hasPermission) {
            return 1;
        }

        ConnectivityManager cm = (ConnectivityManager)
                AppContext.getInstance().getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return 1;
        }

        int type = network.getType();
        switch (type) {
            case ConnectivityManager.TYPE_WIFI:
                return 3;
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                return 4;
            default:
                // Type 8 and any other disconnected network count as none; remaining types count
                // as other.
                return (type != 8 && network.isConnected()) ? 2 : 1;
        }
    }

    public NetworkStateMonitor() {
        Context appContext = AppContext.getInstance().getApplicationContext();
        // Without this permission the receiver is never registered and connected stays true.
        this.hasPermission = appContext
                .checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE")
                == PackageManager.PERMISSION_GRANTED;
        this.connected = isConnected(appContext);

        if (hasPermission) {
            register();
        }
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized NetworkStateMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkStateMonitor();
        }
        return instance;
    }

    public static boolean checkConnected(NetworkStateMonitor monitor, Context context) {
        return monitor.isConnected(context);
    }

    public final synchronized void register() {
        // The flag stops the receiver and lifecycle listener from being registered twice.
        if (registered) {
            return;
        }
        Context appContext = AppContext.getInstance().getApplicationContext();
        // State is refreshed before registering, so the first broadcast compares against the
        // current connection.
        this.connected = isConnected(appContext);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // we have been constructed, so register for notifications
        appContext.registerReceiver(this, filter);
        // track activity lifecycle events
        EventManager.getInstance().addListener("com.flurry.android.sdk.ActivityLifecycleEvent",
                lifecycleListener);
        this.registered = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connectedNow = isConnected(context);
        // An event is posted only when the state changes, so repeated broadcasts with the same
        // state post nothing.
        if (this.connected != connectedNow) {
            this.connected = connectedNow;
            NetworkStateEvent ev = new NetworkStateEvent();
            ev.connected = connectedNow;
            getNetworkType();
            EventManager.getInstance().postEvent(ev);
        }
    }
}
