/*
 * Registers a ConnectivityReceiver whose listener records each call, then sends a connectivity
 * broadcast for each of three active network states, draining the main looper after each one. The
 * recorded calls must map the disconnected state to lost, the connected state to restored, and a
 * missing (null) active network to lost.
 */
package app.monster.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityReceiverTest {

    @Test
    public void eachConnectivityBroadcastTellsLostFromRestored() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> calls = new ArrayList<>();
        // The listener is set before the first broadcast, and the receiver is registered on the
        // application so that Robolectric delivers the broadcasts to it.
        ConnectivityReceiver receiver = new ConnectivityReceiver();
        receiver.setListener(new ConnectivityReceiver.Listener() {
            @Override
            public void onConnectionLost() {
                calls.add("lost");
            }

            @Override
            public void onConnectionRestored() {
                calls.add("restored");
            }
        });
        app.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The order disconnected, connected, null lines up one-to-one with the expected "lost",
        // "restored", "lost".
        NetworkInfo[] states = {
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                    true, NetworkInfo.State.DISCONNECTED),
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                    true, NetworkInfo.State.CONNECTED),
            null};

        for (NetworkInfo state : states) {
            // The active network is set before sending, so the receiver sees the new state when it
            // handles the intent.
            shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(state);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Delivery is posted to the main looper, so idling runs it before the next state
            // replaces the active network.
            shadowOf(Looper.getMainLooper()).idle();
        }

        // A null active network reports lost just as a disconnected one does.
        assertEquals(Arrays.asList("lost", "restored", "lost"), calls);
    }
}
