package ad.banner;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * The geo check that AdRequestController.postToBackground posts: GETs url, which answers
 * {"result": bool} (true = the user is in the consent region). A failed check is posted again up to
 * MAX_RETRIES times, then counts as passed (limited requests). The host sets url;
 * without one every check fails.
 */
public final class GeoCheckRequest extends BaseTask implements HttpRequest.Listener<byte[]> {
    public static final int MAX_RETRIES = 3;
    public static String url;

    public final AdRequestController controller;

    public GeoCheckRequest(AdRequestController controller) {
        this.controller = controller;
    }

    @Override
    public final void execute() {
        HttpRequest<byte[]> request = new HttpRequest<>();
        request.url = url;
        request.timeoutMs = 10000;
        request.method = HttpRequestBase.Method.kGet;
        request.responseSerializer = new ByteResponseSerializer();
        request.listener = this;
        // runs here, on the background handler, like every other step of the check
        request.run();
    }

    @Override
    public final void onResponse(HttpRequest<byte[]> request, HttpResponse response, byte[] body) {
        if (body != null) {
            try {
                boolean inRegion = new JSONObject(new String(body, "UTF-8")).getBoolean("result");
                Log2.logDebug(3, AdRequestController.TAG, "Geo check result: " + inRegion);
                AdRequestController.setGeoCheckPassed(controller, inRegion);
                AdRequestController.setGeoCheckState(controller, 3);
                AdRequestController.processAdRequestAfterGeoCheckOf(controller);
                return;
            } catch (JSONException | UnsupportedEncodingException e) {
                Log2.logError(3, AdRequestController.TAG, "Bad geo check response: " + e.getMessage());
            }
        }
        if (AdRequestController.incrementCounter(controller) < MAX_RETRIES) {
            AdRequestController.postToBackgroundOf(controller);
            return;
        }
        Log2.logError(3, AdRequestController.TAG, "Geo check failed, status " + response.statusCode);
        AdRequestController.setGeoCheckState(controller, 3);
        AdRequestController.setGeoCheckPassed(controller, true);
        AdRequestController.processAdRequestAfterGeoCheckOf(controller);
    }
}
