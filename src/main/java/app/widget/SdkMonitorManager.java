/*
 * Keeps an in-memory record of what the SDK reports to its monitor and forwards each message to
 * the monitor's Messenger when one is attached. registerPlacement fills two maps keyed by
 * placement id, sendMessage builds a Message, records it and sends a copy, and sendEvent, start
 * and stop keep an event list and a list of running names. sendRenderFailure only packs a bundle
 * and goes through sendMessage, so failures are recorded and forwarded like any other message. The
 * webbridge tasks reach this class through the JS SDK's shared instance.
 */
package app.widget;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.tracking.core.Logger2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects what the SDK reports to its monitor: placements, messages and events. Each message also
 * goes on to the monitor's Messenger when one is set.
 */
public class SdkMonitorManager {

    // Codes of the reports sent from this side; 128 (placement properties) is PlacementMonitorTask's.
    public static final int MSG_CLICK = 129;
    public static final int MSG_MONITOR_DATA = 130;
    public static final int MSG_RENDER_SUCCESS = 131;
    public static final int MSG_RENDER_FAILURE = 132;
    public static final int MSG_DEVICE_DATA = 133;
    public static final int MSG_LOADER_VERSION = 134;

    /**
     * Null until set; while it is null, sendMessage only records the message.
     */
    public Messenger monitor;
    /**
     * Keyed by placement id in insertion order; registering the same id again replaces its name
     * and messenger but keeps the id's first position.
     */
    public final Map<String, String> placements = new LinkedHashMap<>();
    public final Map<String, Messenger> placementMessengers = new LinkedHashMap<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<String> events = new ArrayList<>();
    public final List<String> running = new ArrayList<>();

    public void registerPlacement(String id, String name, Messenger messenger) {
        placements.put(id, name);
        placementMessengers.put(id, messenger);
    }

    public void sendMessage(int what, Bundle data, Messenger replyTo) {
        Message message = Message.obtain(null, what);
        message.setData(data);
        message.replyTo = replyTo;
        messages.add(message);
        if (monitor != null) {
            try {
                // A copy is sent so that the recorded original stays in messages and is not handed
                // to the receiving side.
                monitor.send(Message.obtain(message));
            } catch (RemoteException e) {
                // A failed send is only logged; the message stays recorded and is not retried.
                Logger2.error("SdkMonitorManager", "sendMessage failed: " + e.getMessage());
            }
        }
    }

    public void sendEvent(String name) {
        events.add(name);
    }

    public void start(String name) {
        // A name is added at most once, so stop's single remove takes it out fully.
        if (!running.contains(name)) {
            running.add(name);
        }
    }

    public void stop(String name) {
        running.remove(name);
    }

    /**
     * Reports a placement that failed to render.
     */
    public void sendRenderFailure(String placementId, String sdkName, String placementName, Messenger messenger) {
        Bundle b = new Bundle();
        b.putString("PLACEMENT_ID_BUNDLE_KEY", placementId);
        b.putString("SDK_NAME_BUNDLE_KEY", sdkName);
        b.putString("PLACEMENT_NAME_BUNDLE_KEY", placementName);
        sendMessage(MSG_RENDER_FAILURE, b, messenger);
    }
}
