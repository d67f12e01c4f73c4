/*
 * Each broadcast re-reads the active network and reports restored or lost, so the same state can
 * be reported several times in a row. When no listener is set, the broadcast is ignored. A missing
 * ConnectivityManager or no active network counts as lost.
 */
package app.monster.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Receives CONNECTIVITY_ACTION and tells the listener whether the active network is connected.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public interface Listener {
        void onConnectionLost();

        void onConnectionRestored();
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = (cm == null) ? null : cm.getActiveNetworkInfo();
        if (active != null && active.isConnected()) {
            listener.onConnectionRestored();
        } else {
            listener.onConnectionLost();
        }
    }
}
