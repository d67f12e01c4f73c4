/*
 * Runnable that registers a placement with the SDK monitor manager. It then sends that manager a
 * bundle holding the placement id and the request's debug parameters.
 */
package app.widget.api;

import android.os.Bundle;
import android.os.Messenger;

import app.widget.SdkMonitorManager;

import com.taboola.android.api.TBPlacement;
import com.taboola.android.api.TBPublisherApi;
import com.taboola.android.api.TBRecommendationsRequest;

import java.util.HashMap;

public class PlacementMonitorTask implements Runnable {
    public final TBPublisherApi api;
    public final TBPlacement placement;
    public final TBRecommendationsRequest request;

    public PlacementMonitorTask(TBPublisherApi api, TBPlacement placement, TBRecommendationsRequest request) {
        this.api = api;
        this.placement = placement;
        this.request = request;
    }

    @Override
    public void run() {
        // The Messenger wraps the placement's monitor handler, which gives the manager a way to
        // send messages to that placement.
        Messenger messenger = new Messenger(placement.getApiMonitorHandler());
        SdkMonitorManager monitorManager = api.getSdkMonitorManager();
        monitorManager.registerPlacement(placement.getId(), placement.getName(), messenger);

        String placementId = placement.getId();
        HashMap<String,String> placementParams = api.generateMonitorDebugParams(request);
        Bundle b = new Bundle();
        b.putString("PLACEMENT_ID_BUNDLE_KEY", placementId);
        // The HashMap is stored as a Serializable so it can travel inside the Bundle.
        b.putSerializable("PLACEMENT_PROPERTIES_BUNDLE_KEY", placementParams);
        monitorManager.sendMessage(128, b, null);
    }
}
