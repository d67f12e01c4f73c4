/*
 * Resumes a recommendations fetch once the advertising id lookup ends. Both outcomes record an id
 * on the publisher API and then run the actual fetch with the held request and callback.
 */
package app.widget.api;

import app.widget.util.AdIdProvider;

import com.taboola.android.api.TBPublisherApi;
import com.taboola.android.api.TBRecommendationRequestCallback;
import com.taboola.android.api.TBRecommendationsRequest;

public class AdIdFetchCallback implements AdIdProvider.Callback {
    public final TBPublisherApi api;
    public final TBRecommendationsRequest request;
    public final TBRecommendationRequestCallback callback;

    public AdIdFetchCallback(TBPublisherApi api, TBRecommendationsRequest request, TBRecommendationRequestCallback callback) {
        this.api = api;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onAdIdFetched(String adIdValue) {
        api.mAdvertisingId = adIdValue;
        // The stored id is read back, so the request's device id matches what the API now holds.
        request.setDeviceId(api.mAdvertisingId);
        api.actuallyFetchRecommendations(request, callback);
    }

    @Override
    public void fetchWithoutAdId() {
        // Without an id, an empty string is stored and the request's device id is not touched.
        api.mAdvertisingId = "";
        api.actuallyFetchRecommendations(request, callback);
    }
}
